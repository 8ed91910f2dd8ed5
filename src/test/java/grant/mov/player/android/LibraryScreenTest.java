package grant.mov.player.android;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import host.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class LibraryScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestMedia.library(folder.getRoot());
    }

    @After
    public void tearDown() throws Exception {
        TestMedia.reset();
    }

    @Test
    public void startScansGrantedVideosIntoFourColumnGrid() throws Exception {
        TestMedia.video(folder.getRoot(), "a.mov", 32, 18, 1_600_000_000_000L);
        TestMedia.video(folder.getRoot(), "b.mp4", 32, 18, 1_700_000_000_000L);
        MovListActivity screen = TestMedia.startLibrary().get();
        RecyclerView list = screen.findViewById(R.id.list_1);
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("2", screen.getSupportActionBar().getSubtitle().toString());
    }

    @Test
    public void secondTestStillStarts() throws Exception {
        TestMedia.video(folder.getRoot(), "a.mov", 32, 18, 1_600_000_000_000L);
        MovListActivity screen = TestMedia.startLibrary().get();
        assertEquals("1", screen.getSupportActionBar().getSubtitle().toString());
    }
}

/*
 * Drives the video library screen under Robolectric, using a temporary folder that
 * TestMedia.library prepares before each test and TestMedia.reset clears after it. Each test
 * creates sized, dated files with file(), starts the screen, and then acts through menu items,
 * dialogs and views. It reads back the titles held by whichever adapter the list has at that
 * moment. Most actions rescan and install a new adapter, so rescan() waits for that replacement
 * before a test reads shown(). Sorting, search, the movies-only box, list and grid layouts, the
 * source picker, the language dialog and launch into the player are each checked this way.
 */
package grant.mov.player.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import adapters.VideoGridAdapter;
import adapters.VideoListAdapter;
import app.media.item.MediaEntry;
import app.media.model.Snapshot;
import cache.VideoCache;
import grant.media.player.PlayerActivity;
import host.LibraryStart;
import host.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class LibraryScreenTest {
    /**
     * Fixed base modification time in epoch milliseconds, so files sorted by date have a known
     * order whatever the current clock says.
     */
    private static final long T = 1_600_000_000_000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<MovListActivity> controller;
    private MovListActivity screen;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestMedia.library(folder.getRoot());
    }

    @After
    public void tearDown() throws Exception {
        TestMedia.reset();
    }

    /**
     * Creates an empty file of exactly the given length and sets its modification time. setLength
     * on a new file gives the size without writing content, and that size is what the size column
     * and size sort read.
     */
    private void file(String name, long bytes, long modified) throws Exception {
        File f = new File(folder.getRoot(), name);
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(bytes);
        }
        f.setLastModified(modified);
    }

    /**
     * Starts the screen through TestMedia and keeps the activity and its list view for the helpers
     * below.
     */
    private void start() throws Exception {
        controller = TestMedia.startLibrary();
        screen = controller.get();
        list = screen.findViewById(R.id.list_1);
    }

    /**
     * Reads the titles in display order from the adapter's videoList. It casts to the grid or list
     * adapter because the layout toggle swaps one for the other, and it throws if the list has no
     * adapter yet.
     */
    private List<String> shown() {
        RecyclerView.Adapter<?> a = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (Snapshot s : a instanceof VideoGridAdapter
                ? ((VideoGridAdapter) a).videoList : ((VideoListAdapter) a).videoList) {
            titles.add(s.title);
        }
        return titles;
    }

    /**
     * Runs an action and blocks until the list holds a non-null adapter other than the one it had
     * before. This is how a finished rescan is detected, so an action that keeps the same adapter
     * object would not satisfy the wait.
     */
    private void rescan(Runnable action) throws Exception {
        RecyclerView.Adapter<?> old = list.getAdapter();
        action.run();
        LibraryStart.waitFor(() -> list.getAdapter() != null && list.getAdapter() != old);
    }

    /**
     * Clicks a toolbar menu item and waits for the rescan it causes. Use it only for items that
     * install a new adapter.
     */
    private void menu(int id) throws Exception {
        rescan(() -> shadowOf(screen).clickMenuItem(id));
    }

    /**
     * Measures and lays out the list at a fixed 320 by 480 pixels so view holders and visible
     * positions exist. Without this, findViewHolderForAdapterPosition and the visible-position
     * queries have nothing laid out to report.
     */
    private void layout() {
        list.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
    }

    /**
     * Advances the main looper's clock by the given time and runs the tasks that fall due, for
     * clicks whose effect is posted.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ListView latestList() {
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /**
     * Checks that the next started activity is the player and that its "pos" extra equals pos; the
     * default of -1 catches a missing extra. It also checks that "jsondata" decodes to entries
     * whose names match the given names in count and order.
     */
    private Intent player(int pos, String... names) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(pos, intent.getIntExtra("pos", -1));
        MediaEntry[] entries = new Gson().fromJson(intent.getStringExtra("jsondata"), MediaEntry[].class);
        assertEquals(names.length, entries.length);
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], entries[i].name);
        }
        return intent;
    }

    /**
     * Opens the sort dialog, ticks the field and the order by view id, confirms with the positive
     * button and returns the titles of the rescanned list.
     */
    private List<String> sort(int field, int order) throws Exception {
        shadowOf(screen).clickMenuItem(R.id.action_sort_files);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(field).performClick();
        dialog.findViewById(order).performClick();
        rescan(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        return shown();
    }

    /**
     * Sizes and times give each sort key a different order. By size: b 1000, a 2000, c 3000. By
     * date: a at T, c at T plus 1,000,000 ms, b at T plus 2,000,000 ms.
     */
    private void sortFiles() throws Exception {
        file("a.mp4", 2000, T);
        file("b.mp4", 1000, T + 2_000_000);
        file("c.mp4", 3000, T + 1_000_000);
        start();
    }

    /**
     * Taps the pick control and returns the list of the source dialog it opens after 50 ms of
     * looper time.
     */
    private ListView sources() {
        screen.findViewById(R.id.pick).performClick();
        idle(50);
        return latestList();
    }

    /**
     * Expands the search action view by clicking its search button, which also changes which other
     * menu items are visible.
     */
    private SearchView search(Menu menu) {
        SearchView view = (SearchView) menu.findItem(R.id.action_search).getActionView();
        view.findViewById(androidx.appcompat.R.id.search_button).performClick();
        return view;
    }

    @Test
    public void startAsksAccessThenScansVideosIntoFourColumnGrid() throws Exception {
        file("a.mov", 10, T);
        // b.mp4 is 100 seconds newer, so under the default newest-first order it is listed before
        // a.mov.
        file("b.mp4", 10, T + 100_000);
        screen = Robolectric.buildActivity(MovListActivity.class).setup().get();
        // Runs pending startup work so the access dialog exists before its buttons are read.
        LibraryStart.idle();
        AlertDialog access = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Grant", access.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", access.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Answers the access request as granted; only then does the scan fill the list.
        LibraryStart.answerVideoAccess(screen, true);
        list = screen.findViewById(R.id.list_1);
        LibraryStart.waitFor(() -> list.getAdapter() != null);
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(asList("b.mp4", "a.mov"), shown());
        // The action bar subtitle shows the number of listed videos.
        assertEquals("2", screen.getSupportActionBar().getSubtitle().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.info).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mov_only).getVisibility());
    }

    @Test
    public void emptyLibraryShowsInfoAndHidesMoviesOnlyBox() throws Exception {
        start();
        // With no files the subtitle count is 0 and the info view replaces the movies-only box.
        assertEquals("0", screen.getSupportActionBar().getSubtitle().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.info).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.mov_only).getVisibility());
    }

    @Test
    public void refusingVideoAccessScansNothing() throws Exception {
        file("a.mov", 10, T);
        screen = Robolectric.buildActivity(MovListActivity.class).setup().get();
        list = screen.findViewById(R.id.list_1);
        // Lets the access dialog appear, then declines it with its negative button.
        LibraryStart.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1000);
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The mov_only click asks for access again. Refused a second time, the screen must still
        // leave the list without an adapter and VideoCache.instance null.
        screen.findViewById(R.id.mov_only).performClick();
        LibraryStart.answerVideoAccess(screen, false);
        idle(1000);
        assertNull(list.getAdapter());
        assertNull(VideoCache.instance);
    }

    @Test
    public void moviesOnlyBoxKeepsMovFilesOfAnyCase() throws Exception {
        // Only names ending in .mov in any letter case pass: a.mov, B.MOV and c.Mov. e.mov.mp4
        // ends in .mp4, and "mov" and "movie" have no .mov extension.
        for (String name : asList("a.mov", "B.MOV", "c.Mov", "d.mp4", "e.mov.mp4", "mov", "movie")) {
            file(name, 10, T);
        }
        start();
        assertEquals(7, shown().size());
        // Each click of the box toggles the filter and rescans, so the second click brings back
        // all seven.
        rescan(() -> screen.findViewById(R.id.mov_only).performClick());
        assertEquals(asList("B.MOV", "a.mov", "c.Mov"), shown());
        assertEquals("3", screen.getSupportActionBar().getSubtitle().toString());
        rescan(() -> screen.findViewById(R.id.mov_only).performClick());
        assertEquals(7, shown().size());
    }

    @Test
    public void listRowsShowNameSizeAndDateLabels() throws Exception {
        Calendar now = Calendar.getInstance();
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DATE, -1);
        Calendar thisYear = (Calendar) now.clone();
        // Picks a date in the current year that is neither today nor yesterday: December 31 in the
        // first half of the year, January 1 in the second, so it always lies in the other half
        // from now.
        boolean firstHalf = now.get(Calendar.DAY_OF_YEAR) <= 182;
        thisYear.set(Calendar.MONTH, firstHalf ? Calendar.DECEMBER : Calendar.JANUARY);
        thisYear.set(Calendar.DAY_OF_MONTH, firstHalf ? 31 : 1);
        Calendar otherYear = (Calendar) now.clone();
        otherYear.set(2001, Calendar.MARCH, 5, 12, 0);
        // 1000 KB plus 512 bytes is 1,024,512 bytes, shown as 1,000.5KB with a grouping comma. The
        // next sizes are exactly 1 MB and 1.5 MB, and 2048 bytes is 2KB, so units of 1024 are
        // expected.
        file("a today.mp4", 1000 * 1024 + 512, now.getTimeInMillis());
        file("b yesterday.mp4", 1024 * 1024, yesterday.getTimeInMillis());
        file("c this year.mp4", 1536 * 1024, thisYear.getTimeInMillis());
        file("d other year.mp4", 2048, otherYear.getTimeInMillis());
        start();
        // Switches from the default four-column grid to the list layout, whose rows carry the
        // name, size and date views checked below.
        menu(R.id.action_list_type);
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        layout();
        // Expected date labels are Today, Yesterday, a weekday with month and day within the
        // current year, and a zero-padded day with the year for other years.
        String[][] rows = {
                {"a today.mp4", "1,000.5KB", "Today"},
                {"b yesterday.mp4", "1MB", "Yesterday"},
                {"c this year.mp4", "1.5MB", DateFormat.format("EEE, MMM d", thisYear).toString()},
                {"d other year.mp4", "2KB", "Mar 05 2001"}};
        int[] ids = {R.id.name, R.id.size, R.id.date};
        for (String[] row : rows) {
            // Rows are found by title, since "c this year" may be dated after today and sort first
            // under the default date order.
            View item = list.findViewHolderForAdapterPosition(shown().indexOf(row[0])).itemView;
            for (int i = 0; i < 3; i++) {
                assertEquals(row[i], ((TextView) item.findViewById(ids[i])).getText().toString());
            }
        }
        // Tapping the row's parent view opens the player at that row's position, with every listed
        // entry in display order.
        int first = shown().indexOf("d other year.mp4");
        list.findViewHolderForAdapterPosition(first).itemView.findViewById(R.id.parent).performClick();
        idle(50);
        player(first, shown().toArray(new String[0]));
        // Toggling the layout again restores the four-column grid.
        menu(R.id.action_list_type);
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void sortDialogRescansInChosenOrderAndRefreshResetsIt() throws Exception {
        sortFiles();
        // The default order is newest first: b, c, a.
        assertEquals(asList("b.mp4", "c.mp4", "a.mp4"), shown());
        assertEquals(asList("a.mp4", "b.mp4", "c.mp4"), sort(R.id.name, R.id.ascend));
        menu(R.id.action_refresh);
        assertEquals(asList("b.mp4", "c.mp4", "a.mp4"), shown());
        // Refresh rescans in that default order, and both sortSettings values read 2 after it.
        assertEquals(2, screen.sortSettings.sortField);
        assertEquals(2, screen.sortSettings.sortOrder);
    }

    @Test
    public void sortFieldAndOrderMapToColumnsWithDateDescendingFallback() throws Exception {
        sortFiles();
        // Name descending gives c, b, a. Date ascending gives a, c, b. Size ascending gives b
        // 1000, a 2000, c 3000, and size descending gives the reverse.
        assertEquals(asList("c.mp4", "b.mp4", "a.mp4"), sort(R.id.name, R.id.descend));
        assertEquals(asList("a.mp4", "c.mp4", "b.mp4"), sort(R.id.date, R.id.ascend));
        assertEquals(asList("b.mp4", "a.mp4", "c.mp4"), sort(R.id.size, R.id.ascend));
        assertEquals(asList("c.mp4", "a.mp4", "b.mp4"), sort(R.id.size, R.id.descend));
        // Values the dialog never sets fall back to newest first, giving b, c, a as at startup.
        screen.sortSettings.sortField = 7;
        screen.sortSettings.sortOrder = 0;
        rescan(screen::loadMovies);
        assertEquals(asList("b.mp4", "c.mp4", "a.mp4"), shown());
    }

    @Test
    public void searchKeepsTitlesContainingQueryAndCloseRestoresAll() throws Exception {
        // The query cLiP should match the first three names ignoring case. "cli p.mp4" breaks the
        // substring with a space, and other.mp4 lacks it.
        for (String name : asList("My Clip.mp4", "clips.mov", "xCLIPx.avi", "other.mp4", "cli p.mp4")) {
            file(name, 10, T);
        }
        start();
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        SearchView view = search(menu);
        // While search is expanded, refresh and exit are hidden.
        assertFalse(menu.findItem(R.id.action_refresh).isVisible());
        assertFalse(menu.findItem(R.id.action_exit).isVisible());
        rescan(() -> view.setQuery("cLiP", true));
        assertEquals(asList("My Clip.mp4", "clips.mov", "xCLIPx.avi"), shown());
        assertEquals("3", screen.getSupportActionBar().getSubtitle().toString());
        // The close button clears non-empty query text before it collapses the view. So only the
        // second click ends the search and triggers the full rescan.
        View close = view.findViewById(androidx.appcompat.R.id.search_close_btn);
        close.performClick();
        rescan(close::performClick);
        assertEquals(5, shown().size());
        assertTrue(menu.findItem(R.id.action_refresh).isVisible());
        assertTrue(menu.findItem(R.id.action_exit).isVisible());
    }

    @Test
    public void emptySearchQueryFallsBackToFullLoad() throws Exception {
        file("a.mp4", 10, T);
        file("b.mp4", 10, T);
        start();
        SearchView view = search(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu());
        rescan(() -> view.setQuery("a", true));
        assertEquals(asList("a.mp4"), shown());
        // SearchView does not pass an empty submission on to its listener. The private listener
        // field is therefore read by reflection and called with an empty query directly, and it
        // must reload every file rather than filter.
        Field field = SearchView.class.getDeclaredField("mOnQueryChangeListener");
        field.setAccessible(true);
        SearchView.OnQueryTextListener listener = (SearchView.OnQueryTextListener) field.get(view);
        rescan(() -> listener.onQueryTextSubmit(""));
        assertEquals(asList("a.mp4", "b.mp4"), shown());
    }

    @Test
    public void scrollMenuGoesToBottomAndTop() throws Exception {
        // Sixty files, v00 to v59, all dated T: more than fit in the 480-pixel viewport.
        for (int i = 0; i < 60; i++) {
            file(String.format("v%02d.mp4", i), 10, T);
        }
        start();
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        layout();
        // The expected last position of 60 is one past the last video index, 59, so the list holds
        // at least one item beyond the videos.
        assertEquals(0, manager.findFirstVisibleItemPosition());
        assertTrue(manager.findLastVisibleItemPosition() < 60);
        // Each scroll item is followed by a layout pass so the manager reports the new positions.
        shadowOf(screen).clickMenuItem(R.id.action_scroll_down);
        layout();
        assertEquals(60, manager.findLastVisibleItemPosition());
        assertTrue(manager.findFirstVisibleItemPosition() > 0);
        shadowOf(screen).clickMenuItem(R.id.action_scroll_up);
        layout();
        assertEquals(0, manager.findFirstVisibleItemPosition());
    }

    @Test
    public void tappingGridCellOpensPlayerOnThatEntryWithWholeList() throws Exception {
        // Both files share one date; b.mov ends up at adapter position 1.
        file("a.mp4", 10, T);
        file("b.mov", 10, T);
        start();
        // Lays out the grid so the holder at position 1 exists before its image is tapped.
        layout();
        ((VideoGridAdapter.GridViewHolder) list.findViewHolderForAdapterPosition(1)).image.performClick();
        idle(50);
        // The player gets position 1 and both entries, and the JSON carries the content URI for
        // media id 2.
        Intent intent = player(1, "a.mp4", "b.mov");
        assertTrue(intent.getStringExtra("jsondata").contains("content://media/external/video/media/2"));
    }

    @Test
    public void pickedDocumentFromSourceDialogPlaysAlone() throws Exception {
        file("a.mov", 10, T);
        file("b.mp4", 10, T);
        start();
        // Adds two mounted volumes to the shadow StorageManager: a primary emulated one at the
        // temp folder and an SD folder.
        StorageManager storage = screen.getSystemService(StorageManager.class);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", folder.getRoot(), "Internal",
                Process.myUserHandle(), "mounted").setIsPrimary(true).setIsEmulated(true).build());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sd", folder.newFolder("sd"), "SD",
                Process.myUserHandle(), "mounted").setFsUuid("1234-5678").build());
        ListView sources = sources();
        // The source dialog lists "All files" first and then one entry per volume, three in all.
        assertEquals(3, sources.getCount());
        assertEquals("All files", sources.getItemAtPosition(0));
        // Choosing entry 1 opens the system document picker for any video type.
        sources.performItemClick(null, 1, 1);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("video/*", picker.getType());
        Uri picked = Uri.parse("content://media/external/video/media/1");
        // Returns the picked content URI with a read grant. The player then starts at position 0
        // with only the entry for that URI, named a.mov.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(picked).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        Intent intent = player(0, "a.mov");
        assertTrue(intent.getStringExtra("jsondata").contains(picked.toString()));
    }

    @Test
    public void cancelledPickerStartsNoPlayer() throws Exception {
        start();
        ListView sources = sources();
        // With no volumes added, only the first entry is offered.
        assertEquals(1, sources.getCount());
        sources.performItemClick(null, 0, 0);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // A cancelled result with no data must start no player.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_CANCELED, null);
        LibraryStart.idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void languageDialogSwitchesLocaleAndRecreatesScreen() throws Exception {
        start();
        shadowOf(screen).clickMenuItem(R.id.action_language);
        ListView languages = latestList();
        // The language dialog lists 48 choices, with Vietnamese last at index 47.
        assertEquals(48, languages.getCount());
        assertEquals("Vietnamese", languages.getItemAtPosition(47));
        languages.performItemClick(null, 47, 47);
        LibraryStart.idle();
        // Choosing it applies the vi locale and recreates the activity. The controller's current
        // activity is then a new instance, and the old one is destroyed.
        assertEquals("vi", controller.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(screen.isDestroyed());
        assertFalse(controller.get() == screen);
    }

    @Test
    public void exitMenuFinishesScreen() throws Exception {
        start();
        // Exit finishes the activity at once, with no looper time needed.
        shadowOf(screen).clickMenuItem(R.id.action_exit);
        assertTrue(screen.isFinishing());
    }
}

/*
 * Robolectric tests of the video player screen. setUp writes a media library with two clips into a
 * temporary folder; each test opens PlayerActivity from a Gson-serialised MediaEntry list under
 * "jsondata" and a start index under "pos", waits for playback by stepping the virtual clock, then
 * drives it with clicks and hand-built MotionEvents on the toucher view. Saved positions are read
 * from the "MySharedPref" preferences keyed by entry id, volume from the music stream and
 * brightness from the window attributes.
 */
package grant.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.ads.AdManager;
import app.ads.StartAppInterstitialController;
import app.media.item.MediaEntry;
import app.state.SortSettings;
import grant.mov.player.android.R;
import host.LibraryStart;
import host.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * A fresh folder for each test, deleted after it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set to null by tests that close the activity themselves, so tearDown does not close it
     * twice.
     */
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        TestMedia.library(folder.getRoot());
        // a.mov is 32 by 18 and b.mov 18 by 32; only the first entry makes the player request
        // landscape, as the orientation assertions check.
        TestMedia.video(folder.getRoot(), "a.mov", 32, 18, 1_600_000_000_000L);
        TestMedia.video(folder.getRoot(), "b.mov", 18, 32, 1_700_000_000_000L);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.close();
        }
        TestMedia.reset();
    }

    @Test
    public void opensWideEntryInLandscapeAndPlaysFromSavedPositionWithPrompt() throws Exception {
        // Key "11" is a.mov's entry id in intent(); a saved 500 makes the player resume there and
        // show the resume prompt.
        saved().edit().putLong("11", 500).commit();
        open(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals("a.mov", text(R.id.videotitle));
        assertTrue(activity.player.getCurrentPosition() >= 500);
        View prompt = activity.findViewById(R.id.continuelay);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        ((ViewGroup) prompt).getChildAt(1).performClick();
        // Clicking the prompt's second child hides it and keeps playback where it resumed.
        assertEquals(View.GONE, prompt.getVisibility());
        assertTrue(activity.player.getCurrentPosition() >= 500);
    }

    @Test
    public void opensMissingEntryWhoseFirstFrameCannotBeLoadedInCurrentOrientation() throws Exception {
        // c.mov is never written, so its first frame cannot load; no "pos" extra is passed.
        String clip = Uri.fromFile(new File(folder.getRoot(), "c.mov")).toString();
        ArrayList<MediaEntry> list = new ArrayList<>(Arrays.asList(new MediaEntry(33, clip, "c.mov")));
        controller = Robolectric.buildActivity(PlayerActivity.class,
                new Intent().putExtra("jsondata", new Gson().toJson(list))).setup();
        activity = controller.get();
        // Waits only for the player, since this clip never plays; playWhenReady is still set, as
        // asserted below.
        until(() -> activity.player != null);
        assertEquals("c.mov", text(R.id.videotitle));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertTrue(activity.player.getPlayWhenReady());
    }

    @Test
    public void resumePromptClearsSavedPositionAfterFiveSecondsAndStartOverSeeksToZero() throws Exception {
        saved().edit().putLong("22", 500).commit();
        open(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        // The first play-button click pauses, as the next test shows, so the clock below moves
        // without playback.
        click(R.id.imageButton);
        // The playback thread takes the pause before the clock jumps ahead.
        shadowOf(activity.player.getPlaybackLooper()).idle();
        View prompt = activity.findViewById(R.id.continuelay);
        // After 4 s the prompt and the saved position are untouched; at 5 s the prompt hides and
        // the saved value drops to 0.
        advance(4000);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(500, saved().getLong("22", -1));
        advance(1000);
        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals(0, saved().getLong("22", -1));
        ((ViewGroup) prompt).getChildAt(2).performClick();
        // The third child, clicked just above, restarts from position 0.
        assertEquals(0, activity.player.getCurrentPosition());
    }

    @Test
    public void playButtonTogglesAndSeekBarDragPausesThenPlaysFromDraggedPosition() throws Exception {
        open(1);
        click(R.id.imageButton);
        assertFalse(activity.player.getPlayWhenReady());
        click(R.id.imageButton);
        until(() -> activity.player.isPlaying());
        assertEquals("00:01", text(R.id.endprogress));
        SeekBar bar = activity.findViewById(R.id.dragseek);
        // The bar's range is the clip duration in milliseconds, so its progress is a playback
        // position.
        assertEquals(activity.player.getDuration(), bar.getMax());
        int y = bar.getHeight() / 2;
        // Dragging pauses playback and shows the seek overlay until the finger lifts.
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, bar.getWidth() / 4f, y));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y));
        assertFalse(activity.player.getPlayWhenReady());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seeklay).getVisibility());
        int dragged = bar.getProgress();
        assertTrue(dragged > 400 && dragged < 650);
        assertEquals(PlayerActivity.formatTime(dragged), text(R.id.currentprogress));
        // Lifting seeks to the dragged progress, within 30 ms, and resumes playing.
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, bar.getWidth() / 2f, y));
        assertEquals(View.GONE, activity.findViewById(R.id.seeklay).getVisibility());
        assertTrue(activity.player.getPlayWhenReady());
        assertEquals(dragged, activity.player.getCurrentPosition(), 30);
        // After the full shutdown, 2 s of clock must leave no what-0 message on the activity's
        // handler, so its repeating updates stop with the screen.
        controller.pause().stop().destroy();
        advance(2000);
        assertFalse(activity.handler.hasMessages(0));
        // Already destroyed, so tearDown must not close it again.
        controller = null;
    }

    @Test
    public void nextAndPreviousSavePositionAndSwitchEntryWhileEndRestartsSameEntry() throws Exception {
        open(0);
        // Plays at least 300 ms of a.mov so the position saved below is not zero.
        until(() -> activity.player.getCurrentPosition() >= 300);
        long left = activity.player.getCurrentPosition();
        // Next: a.mov's position is saved under "11" before b.mov starts.
        click(R.id.imageButton2);
        assertEquals(left, saved().getLong("11", -1));
        until(() -> "b.mov".equals(text(R.id.videotitle)) && activity.player.isPlaying());
        // b.mov gets a saved position of 0 once it starts.
        until(() -> saved().contains("22"));
        assertEquals(0, saved().getLong("22", -1));
        until(() -> activity.player.isPlaying());
        assertEquals("b.mov", text(R.id.videotitle));
        assertTrue(activity.player.getCurrentPosition() < 300);
        long second = activity.player.getCurrentPosition();
        // Previous: b.mov's position goes under "22", and a.mov resumes at or after where it was
        // left.
        click(R.id.imageButton3);
        assertEquals(second, saved().getLong("22", -1));
        until(() -> "a.mov".equals(text(R.id.videotitle)) && activity.player.isPlaying());
        assertTrue(activity.player.getCurrentPosition() >= left);
    }

    @Test
    public void speedPanelMapsEachStepFromHalfToDoubleSpeed() throws Exception {
        open(1);
        click(R.id.speedbtn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.speedview).getVisibility());
        SeekBar speed = activity.findViewById(R.id.speedseekbar);
        // Each progress step p maps to speed (5 + p) / 10: p 15 gives 2.0, p 5 gives 1.0 and p 0
        // gives 0.5.
        for (int p = 15; p >= 0; p--) {
            speed.setProgress(p);
            float expected = (5 + p) / 10f;
            assertEquals(expected, activity.player.getPlaybackParameters().speed, 1e-4);
            // Locale.ROOT keeps the decimal point, so step 10 reads "1.5X" whatever the default
            // locale.
            String label = String.format(Locale.ROOT, "%.1fX", expected);
            assertEquals(label, text(R.id.speedtextview));
            assertEquals(label, text(R.id.speedbtn));
        }
    }

    @Test
    public void aspectButtonCyclesLabelsWithMatchingResizeModes() throws Exception {
        open(1);
        // Each click moves to the next label and resize mode in this order, FILL on the first
        // click.
        String[] labels = {"FILL", "ZOOM", "FIXED HEIGHT", "FIXED WIDTH", "FIT"};
        int[] modes = {AspectRatioFrameLayout.RESIZE_MODE_FILL, AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
                AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT, AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH,
                AspectRatioFrameLayout.RESIZE_MODE_FIT};
        View label = activity.findViewById(R.id.aspecttext);
        for (int i = 0; i < 5; i++) {
            click(R.id.aspectbtn);
            assertEquals(View.VISIBLE, label.getVisibility());
            assertEquals(labels[i], text(R.id.aspecttext));
            assertEquals(labels[i], modes[i], activity.playerView.getResizeMode());
            // The label is hidden by 300 ms after each click.
            advance(300);
            assertEquals(View.GONE, label.getVisibility());
        }
    }

    @Test
    public void lockHidesControlsAndIgnoresSwipesUntilUnlock() throws Exception {
        open(1);
        // Locking hides the toolbar and bottom bar and shows the unlock button.
        click(R.id.lockbtn);
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottomview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unlockbtn).getVisibility());
        // x 240 is on the volume side and x 80 on the brightness side, as the assertions show; a
        // 60 px upward swipe is three 20 px moves.
        swipe(240, 1000, 940);
        // While locked the swipe changes nothing: volume stays 0 and no volume panel appears.
        assertEquals(0, volume());
        assertEquals(View.GONE, activity.findViewById(R.id.volumecontainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        click(R.id.unlockbtn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        swipe(240, 1000, 940);
        // After unlocking, the same three-move swipe raises volume from 0 to 3.
        assertEquals(3, volume());
    }

    @Test
    public void muteSwipesAndPinchSetVolumeBrightnessAndZoom() throws Exception {
        open(1);
        SoundView volumeBar = activity.findViewById(R.id.volumeview);
        swipe(240, 1000, 940);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.volumecontainer).getVisibility());
        assertEquals(3, volume());
        assertEquals(3, volumeBar.getProgress());
        // Mute drops volume and bar to 0; the second click sets volume to 7 rather than back to 3.
        click(R.id.muteview);
        assertEquals(0, volume());
        assertEquals(0, volumeBar.getProgress());
        click(R.id.muteview);
        assertEquals(7, volume());
        swipe(80, 1000, 940);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.brightcontainer).getVisibility());
        // Brightness progress is out of 15 and written to the window as progress / 15, here 10 /
        // 15, about 0.667.
        assertEquals(10, ((SoundView) activity.findViewById(R.id.brightview)).getProgress());
        assertEquals(10 / 15f, activity.getWindow().getAttributes().screenBrightness, 1e-4);
        assertEquals(7, volume());

        View toucher = activity.findViewById(R.id.toucher);
        toucher.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 160, 500));
        // A second finger goes down 300 px below the first; the moves then stretch the gap to 600,
        // 1200 and 3000 px.
        toucher.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_2_DOWN, 160, 500, 160, 800));
        for (int span : new int[]{600, 1200, 3000}) {
            toucher.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 160, 500, 160, 500 + span));
        }
        // The view's scale stops at 2 while the zoom label keeps the larger percentage.
        assertEquals(2f, activity.playerView.getScaleX(), 1e-3);
        assertEquals("444%", text(R.id.aspecttext));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.aspecttext).getVisibility());
        toucher.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_2_UP, 160, 500, 160, 3500));
        toucher.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 160, 500));
        // Lifting both fingers hides the zoom label; the pinch never touches volume.
        assertEquals(View.GONE, activity.findViewById(R.id.aspecttext).getVisibility());
        assertEquals(7, volume());
    }

    @Test
    public void swipesPastTheEndsPinVolumeAndBrightnessBars() throws Exception {
        open(1);
        SoundView volumeBar = activity.findViewById(R.id.volumeview);
        SoundView brightBar = activity.findViewById(R.id.brightview);
        // A 400 px swipe up pins volume at 15 and a 500 px swipe down pins it at 0; neither goes
        // past the ends.
        swipe(240, 1000, 600);
        assertEquals(15, volumeBar.getProgress());
        assertEquals(15, volume());
        swipe(240, 600, 1100);
        assertEquals(0, volumeBar.getProgress());
        assertEquals(0, volume());
        swipe(80, 1000, 600);
        assertEquals(15, brightBar.getProgress());
        // A full brightness bar gives window brightness 1.0 and an empty one 0.0.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 1e-4);
        swipe(80, 600, 1100);
        assertEquals(0, brightBar.getProgress());
        assertEquals(0f, activity.getWindow().getAttributes().screenBrightness, 1e-4);
    }

    @Test
    public void headsetModeKeepsPlayingWhileScreenIsPaused() throws Exception {
        open(1);
        // With headset mode on, pausing the screen leaves playWhenReady set; once it is turned
        // off, a pause pauses playback.
        click(R.id.headsetview);
        controller.pause();
        assertTrue(activity.player.getPlayWhenReady());
        controller.resume();
        click(R.id.headsetview);
        controller.pause();
        assertFalse(activity.player.getPlayWhenReady());
    }

    @Test
    public void rotateGoesLandscapeAndBackFromLandscapeReturnsPortraitWithInterstitial() throws Exception {
        open(1);
        assertTrue(activity.adManager.listener instanceof StartAppInterstitialController);
        assertTrue(activity.player.isPlaying());
        click(R.id.rotateview);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // Switching the qualifiers to landscape makes the configuration change match the requested
        // orientation.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        activity = controller.get();
        until(() -> activity.player != null);
        // configurationChange builds a new activity with its own adManager, so the counting
        // callback is installed on that one.
        Interstitials ads = new Interstitials();
        activity.adManager.listener = ads;
        // Back in landscape requests portrait, finishes the screen and shows one interstitial.
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(activity.isFinishing());
        assertEquals(1, ads.shown);
    }

    @Test
    public void backShowsInterstitialOnFirstOfEveryThreeExits() throws Exception {
        Interstitials ads = new Interstitials();
        // Interstitials shown after each of four exits; with adCounter going 1, 2, 0, 1, ads show
        // on the first and fourth exit, when the counter was 0 before the exit.
        int[] expected = {1, 1, 1, 2};
        for (int exit = 0; exit < 4; exit++) {
            controller = Robolectric.buildActivity(PlayerActivity.class, intent(1)).setup();
            // Runs posted work without waiting for playback, unlike open().
            LibraryStart.idle();
            // One counter shared across all four activities; the SortSettings singleton keeps
            // adCounter between them.
            controller.get().adManager.listener = ads;
            controller.get().onBackPressed();
            assertEquals(expected[exit], ads.shown);
            assertEquals((exit + 1) % 3, SortSettings.getInstance().adCounter);
            controller.close();
        }
        controller = null;
    }

    @Test
    public void positionSavedOnLeavingAndEntryAndBrightnessKeptAcrossRecreation() throws Exception {
        open(0);
        until(() -> activity.player.getCurrentPosition() >= 300);
        controller.pause();
        // Pausing the screen saves the current position under "11", within 30 ms.
        assertEquals(activity.player.getCurrentPosition(), saved().getLong("11", -1), 30);
        assertTrue(saved().getLong("11", -1) >= 300);
        controller.resume();
        click(R.id.imageButton2);
        until(() -> "b.mov".equals(text(R.id.videotitle)));
        // Brightness set before recreate must survive it, along with the current entry.
        swipe(80, 1000, 940);
        controller.recreate();
        activity = controller.get();
        until(() -> activity.player != null && activity.player.isPlaying());
        assertEquals("b.mov", text(R.id.videotitle));
        assertEquals(10 / 15f, activity.getWindow().getAttributes().screenBrightness, 1e-4);
        assertEquals(10, ((SoundView) activity.findViewById(R.id.brightview)).getProgress());
    }

    /**
     * Two entries, ids 11 and 22, for a.mov and b.mov; pos picks the starting index.
     */
    private Intent intent(int pos) {
        ArrayList<MediaEntry> list = new ArrayList<>(Arrays.asList(
                new MediaEntry(11, "content://media/external/video/media/1", "a.mov"),
                new MediaEntry(22, "content://media/external/video/media/2", "b.mov")));
        return new Intent().putExtra("jsondata", new Gson().toJson(list)).putExtra("pos", pos);
    }

    private void open(int pos) throws Exception {
        controller = Robolectric.buildActivity(PlayerActivity.class, intent(pos)).setup();
        activity = controller.get();
        until(() -> activity.player != null && activity.player.isPlaying());
    }

    /**
     * Polls through LibraryStart.waitFor, advancing the main looper 10 ms between failed checks so
     * timers and posted work can make progress.
     */
    private void until(BooleanSupplier done) throws InterruptedException {
        LibraryStart.waitFor(() -> {
            if (done.getAsBoolean()) {
                return true;
            }
            advance(10);
            return false;
        });
    }

    private static void advance(long ms) {
        // Runs main-looper tasks due within the given span, moving Robolectric's clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private android.content.SharedPreferences saved() {
        // Mode 0 is MODE_PRIVATE; the player keeps its saved positions here.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MySharedPref", 0);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idles so work posted by the click runs before the caller asserts.
        LibraryStart.idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int volume() {
        return activity.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Down at fromY, one move every 20 px toward toY, then up at toY: 1000 to 940 sends moves at
     * 980, 960 and 940; a distance not divisible by 20 leaves the last move short of toY.
     */
    private void swipe(float x, float fromY, float toY) {
        View toucher = activity.findViewById(R.id.toucher);
        toucher.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, fromY));
        float step = Math.signum(toY - fromY) * 20;
        for (int i = 1; i <= Math.abs(toY - fromY) / 20; i++) {
            toucher.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, fromY + step * i));
        }
        toucher.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, toY));
    }

    /**
     * Takes x,y pairs, one finger pointer each with ids 0, 1 and so on; down time and event time
     * are both now, and the trailing arguments are all zero except x and y precision of 1.
     */
    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Ad callback that only counts showInterstitial calls; the lifecycle hooks do nothing.
     */
    private static final class Interstitials implements AdManager.AdCallback {
        int shown;

        @Override
        public void showInterstitial() {
            shown++;
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }
    }
}

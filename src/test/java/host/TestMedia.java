package host;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.karumi.dexter.Dexter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import androidx.recyclerview.widget.RecyclerView;
import app.state.SortSettings;
import cache.VideoCache;
import grant.mov.player.android.MovListActivity;
import grant.mov.player.android.R;
import host.media.MediaLibraryProvider;

/**
 * Test fixture: the device's video library over a folder, videos the player can play, and the
 * library screen started as a user starts it.
 */
public final class TestMedia {

    /** Serves the folder as the device's video library. */
    public static void library(File dir) {
        // MediaLibraryProvider reads this property again on every query, so pointing it at another
        // folder later changes the library without registering the provider again.
        System.setProperty("media.dir", dir.getPath());
        Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
    }

    /**
     * A video whose first frame is a width x height picture, followed by about one second of MP3
     * frames that the player plays on its own clock (the host has no decoder).
     */
    public static File video(File dir, String name, int width, int height, long modifiedMillis) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            // MPEG-1 layer III, 128 kbit/s, 44.1 kHz: 417 bytes a frame.
            byte[] frame = new byte[417];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            frame[3] = (byte) 0x64;
            // 40 frames of 1152 samples at 44.1 kHz play for about 1.04 s (40 × 1152 / 44100),
            // adding 16,680 bytes after the picture.
            for (int i = 0; i < 40; i++) {
                out.write(frame);
            }
        }
        // This is set after the stream is closed so that no later write moves the time. The
        // provider reports it in whole seconds.
        file.setLastModified(modifiedMillis);
        return file;
    }

    /** Starts the launcher screen, grants video access at the prompts and waits for the list. */
    public static ActivityController<MovListActivity> startLibrary() throws InterruptedException {
        ActivityController<MovListActivity> controller = Robolectric.buildActivity(MovListActivity.class).setup();
        LibraryStart.answerVideoAccess(controller.get(), true);
        RecyclerView list = controller.get().findViewById(R.id.list_1);
        LibraryStart.waitFor(() -> list.getAdapter() != null);
        return controller;
    }

    /** Clears what the app and its libraries keep in static fields, as a new process would. */
    public static void reset() throws ReflectiveOperationException {
        Glide.tearDown();
        SortSettings.instance = null;
        VideoCache.instance = null;
        // Dexter's singleton field is private, so it is cleared by reflection. If the library
        // renames it, this throws NoSuchFieldException.
        Field dexter = Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
    }
}

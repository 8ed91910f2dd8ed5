/*
 * Plays one picked file directly. The first path becomes a one-entry playlist, sent as JSON with
 * position 0, the same extras the grid and list click listeners use.
 */
package app.ui.dialog;

import android.content.Intent;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.google.gson.Gson;

import grant.media.player.PlayerActivity;
import grant.mov.player.android.MovListActivity;

import java.util.ArrayList;

import app.media.item.MediaEntry;
import picker.StoragePicker;

public final class SingleFilePickListener implements StoragePicker.FilePickerCallback {
    public SingleFilePickListener(MovListActivity main) {
        activity = main;
    }

    public final MovListActivity activity;

    @Override
    public final void onFilesPicked(final ArrayList<String> paths) {
        // An empty result does nothing, and any paths after the first are ignored.
        if (paths.size()>0) {
            String path = paths.get(0);
            DocumentFile item = DocumentFile.fromSingleUri(activity, Uri.parse(path));
            ArrayList<MediaEntry> playlist = new ArrayList<>();
            int date = (int) item.lastModified();
            // String concatenation turns a null name into the text "null" instead of passing a
            // null title.
            playlist.add(new MediaEntry(date, path, "" + item.getName()));
            Intent intent = new Intent(activity, PlayerActivity.class);
            intent.putExtra("jsondata", new Gson().toJson(playlist));
            intent.putExtra("pos", 0);
            activity.startActivity(intent);
        }
    }
}

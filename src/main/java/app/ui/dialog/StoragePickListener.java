/*
 * Continues after a storage permission request. When permission is granted, it points the
 * activity's picker at a SingleFilePickListener and shows a dialog of file sources: one base
 * option plus one per storage volume, for up to three volumes. Picking an item goes to a
 * StorageItemListener holding the picker, and the cancel button goes to a CancelListener. A denied
 * permission does nothing.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;

import androidx.appcompat.app.AlertDialog;

import grant.mov.player.android.MovListActivity;
import grant.mov.player.android.R;

import java.util.ArrayList;

import picker.CancelListener;
import picker.StorageItemListener;
import picker.StoragePicker;
import picker.StoragePermissionHelper.PermissionCallback;

public final class StoragePickListener implements PermissionCallback {
    public StoragePickListener(MovListActivity main) {
        activity = main;
    }

    public final MovListActivity activity;


    @Override
    public final void onResult(boolean granted) {
        if (granted) {
            StoragePicker picker = activity.storagePicker;
            // Set before the dialog appears, so it is in place for whatever pick follows.
            picker.callback =
                    new SingleFilePickListener(activity);
            StorageManager storageManager =
                    (StorageManager) picker.activity.getSystemService(Context.STORAGE_SERVICE);
            // getStorageVolumes() needs API 24; below it no volume is counted.
            int volumeCount = Build.VERSION.SDK_INT >= 24
                    ? storageManager.getStorageVolumes().size() : 0;
            // The options array needs four entries once three or more volumes are counted, since
            // indexes up to 3 are read.
            String[] options = picker.activity.getResources().getStringArray(R.array.storage_options);
            // One extra source per mounted volume, up to three
            ArrayList<String> sources = new ArrayList<>();
            sources.add(options[0]);
            // Two volumes give options 0, 1 and 2; five volumes still stop at option 3.
            if (volumeCount > 0) {
                sources.add(options[1]);
            }
            if (volumeCount > 1) {
                sources.add(options[2]);
            }
            if (volumeCount > 2) {
                sources.add(options[3]);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(picker.activity);
            builder.setTitle(R.string.select_file_source);
            builder.setItems(sources.toArray(new String[sources.size()]),
                            new StorageItemListener(picker))
                    .setPositiveButton(R.string.cancel, new CancelListener());
            Dialog dialog = builder.create();
            // Showing a dialog for a destroyed activity fails with a window token error, so it is
            // skipped then.
            if (!picker.activity.isDestroyed()) {
                dialog.show();
            }
        }
    }
}

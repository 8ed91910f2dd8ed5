/*
 * Maps a storage choice dialog's clicked index to a single-file picker launch, then dismisses the
 * dialog.
 */
package picker;

import android.content.DialogInterface;

public final class StorageItemListener implements DialogInterface.OnClickListener {
    public final String mimeType = "video/*";
    public final int mode = 1;
    public final StoragePicker picker;

    public StorageItemListener(StoragePicker storagePicker) {
        this.picker = storagePicker;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Index 0 shows all file types with no starting volume, because launchPicker skips the
        // volume lookup when useMimeType is false. Index 1 starts on the first volume and indexes
        // 2 and 3 on the second, all filtered to video. Any other index only dismisses.
        if (which == 0) {
            this.picker.launchPicker(1, this.mode, this.mimeType, false);
        } else if (which == 1) {
            this.picker.launchPicker(1, this.mode, this.mimeType, true);
        } else if (which == 2) {
            this.picker.launchPicker(2, this.mode, this.mimeType, true);
        } else if (which == 3) {
            this.picker.launchPicker(3, this.mode, this.mimeType, true);
        }
        dialogInterface.dismiss();
    }
}

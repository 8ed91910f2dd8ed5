package picker;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.ui.dialog.SingleFilePickListener;

import java.util.ArrayList;

/**
 * Result handler for StoragePicker's launchers. Modes 0 and 1 read one data URI. Any other mode
 * also reads ClipData, for multiple selections.
 */
public final class UriPermissionCallback implements ActivityResultCallback {
    public final int mode;
    public final StoragePicker picker;

    public UriPermissionCallback(StoragePicker storagePicker, int mode) {
        this.mode = mode;
        this.picker = storagePicker;
    }

    @Override
    public final void onActivityResult(Object obj) {
        Intent data;
        Uri pickedUri;
        switch(this.mode) {
            case 0:
                StoragePicker storagePicker = this.picker;
                ActivityResult activityResult = (ActivityResult) obj;
                // -1 is RESULT_OK. A cancelled pick, or a result without a URI, ends silently.
                if (activityResult.getResultCode() == -1 && (data = activityResult.getData()) != null && (pickedUri = data.getData()) != null) {
                    // Keeps only the read (1) and write (2) grant bits, the only flags
                    // takePersistableUriPermission accepts; e.g. 0x43 becomes 0x3.
                    int flags = data.getFlags() & 3;
                    Context context = storagePicker.activity;
                    if (context != null) {
                        // A persisted grant keeps the URI readable after the app restarts.
                        context.getContentResolver().takePersistableUriPermission(pickedUri, flags);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                StoragePicker storagePicker2 = this.picker;
                ActivityResult activityResult2 = (ActivityResult) obj;
                if (activityResult2.getResultCode() == -1) {
                    Intent singleData = activityResult2.getData();
                    if (singleData != null) {
                        Uri singleUri = singleData.getData();
                        if (singleUri != null) {
                            // The listener always receives a list, here with exactly one entry.
                            ArrayList<String> arrayList = new ArrayList<>();
                            arrayList.add(singleUri.toString());
                            int flags2 = singleData.getFlags() & 3;
                            storagePicker2.activity.getContentResolver().takePersistableUriPermission(singleUri, flags2);
                            StoragePicker.FilePickerCallback filePickerCallback = storagePicker2.callback;
                            if (filePickerCallback != null) {
                                ((SingleFilePickListener) filePickerCallback).onFilesPicked(arrayList);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;

            default:
                StoragePicker storagePicker3 = this.picker;
                ActivityResult activityResult3 = (ActivityResult) obj;
                if (activityResult3.getResultCode() == -1) {
                    Intent multiData = activityResult3.getData();
                    if (multiData != null) {
                        ArrayList<String> arrayList2 = new ArrayList<>();
                        // Multiple selection returns ClipData, but a single item may arrive only
                        // through getData, hence the fallback branch.
                        ClipData clipData = multiData.getClipData();
                        if (clipData != null) {
                            for (int index = 0; index < clipData.getItemCount(); index++) {
                                ClipData.Item itemAt = clipData.getItemAt(index);
                                if (itemAt != null) {
                                    Uri itemUri = itemAt.getUri();
                                    if (itemUri != null) {
                                        arrayList2.add(itemUri.toString());
                                        // Every item is persisted with the same grant flags taken
                                        // from the intent.
                                        int flags3 = multiData.getFlags() & 3;
                                        Context context2 = storagePicker3.activity;
                                        if (context2 != null) {
                                            context2.getContentResolver().takePersistableUriPermission(itemUri, flags3);
                                        }
                                    }
                                }
                            }
                        } else {
                            Uri multiUri = multiData.getData();
                            if (multiUri != null) {
                                arrayList2.add(multiUri.toString());
                                int flags4 = multiData.getFlags() & 3;
                                Context context3 = storagePicker3.activity;
                                if (context3 != null) {
                                    context3.getContentResolver().takePersistableUriPermission(multiUri, flags4);
                                }
                            }
                        }
                        // Reached even when nothing was collected, so the listener can receive an
                        // empty list.
                        StoragePicker.FilePickerCallback filePickerCallback2 = storagePicker3.callback;
                        if (filePickerCallback2 != null) {
                            ((SingleFilePickListener) filePickerCallback2).onFilesPicked(arrayList2);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}

/*
 * Handles the document picker's result for one StoragePicker launcher, which branch runs depending
 * on mode. Each branch returns quietly unless the result code is RESULT_OK and data is present. It
 * then asks the content resolver for a persistable grant on each returned URI, using the read and
 * write bits of the result's flags. For modes other than 0 it also collects the URI strings and
 * hands them to the picker's callback. Grants are taken before the callback runs, so the receiver
 * can open the URIs later.
 */
package picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.ArrayList;

public final class UriPermissionCallback implements ActivityResultCallback<ActivityResult> {
    /**
     * 0 only persists the grant, 1 handles a single URI, and 2 or any other value is treated as a
     * possible multiple selection.
     */
    public final int mode;
    public final StoragePicker picker;

    public UriPermissionCallback(StoragePicker storagePicker, int mode) {
        this.mode = mode;
        this.picker = storagePicker;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        Intent data;
        Uri pickedUri;
        switch(this.mode) {
            case 0:
                // A cancelled pick, or a result without a URI, ends silently.
                if (result.getResultCode() == Activity.RESULT_OK && (data = result.getData()) != null && (pickedUri = data.getData()) != null) {
                    // Keeps only the read and write grant bits, the only flags
                    // takePersistableUriPermission accepts.
                    int flags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Context context = picker.activity;
                    if (context != null) {
                        context.getContentResolver().takePersistableUriPermission(pickedUri, flags);
                        return;
                    }
                    return;
                }
                return;
            // Single pick: the callback receives a list of exactly one URI string, or is not
            // called at all when the URI is missing.
            case 1:
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent singleData = result.getData();
                    if (singleData != null) {
                        Uri singleUri = singleData.getData();
                        if (singleUri != null) {
                            ArrayList<String> paths = new ArrayList<>();
                            paths.add(singleUri.toString());
                            int flags = singleData.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            picker.activity.getContentResolver().takePersistableUriPermission(singleUri, flags);
                            // With no callback set, the grant still stays persisted.
                            if (picker.callback != null) {
                                picker.callback.onFilesPicked(paths);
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
                // Any result other than RESULT_OK, including a cancelled pick, ends without
                // calling the callback.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent multiData = result.getData();
                    if (multiData != null) {
                        // The list can end up empty, for instance when the ClipData holds no URI
                        // items, and it is still passed to the callback.
                        ArrayList<String> paths = new ArrayList<>();
                        // ClipData carries a multiple selection. When it is absent, the code falls
                        // back to the intent's single data URI.
                        ClipData clipData = multiData.getClipData();
                        if (clipData != null) {
                            for (int index = 0; index < clipData.getItemCount(); index++) {
                                ClipData.Item item = clipData.getItemAt(index);
                                // Null items and items without a URI, such as text-only clips, are
                                // skipped rather than added.
                                if (item != null) {
                                    Uri itemUri = item.getUri();
                                    if (itemUri != null) {
                                        paths.add(itemUri.toString());
                                        // The flag mask comes from the result intent and is the
                                        // same for every item, because ClipData items carry no
                                        // flags of their own.
                                        int flags = multiData.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        Context context = picker.activity;
                                        if (context != null) {
                                            context.getContentResolver().takePersistableUriPermission(itemUri, flags);
                                        }
                                    }
                                }
                            }
                        } else {
                            Uri multiUri = multiData.getData();
                            if (multiUri != null) {
                                paths.add(multiUri.toString());
                                int flags = multiData.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                Context context = picker.activity;
                                if (context != null) {
                                    context.getContentResolver().takePersistableUriPermission(multiUri, flags);
                                }
                            }
                        }
                        // Called once per result with all collected paths, in ClipData order.
                        if (picker.callback != null) {
                            picker.callback.onFilesPicked(paths);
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

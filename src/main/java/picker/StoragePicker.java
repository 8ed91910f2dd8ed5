/*
 * Launches the system document picker for one or several files, optionally filtered by MIME type
 * and opened at a chosen storage volume. Each launcher is paired with a UriPermissionCallback of
 * the same mode, which persists the returned URI grants and passes the URI strings to callback.
 * StorageItemListener always calls launchPicker with mode 1, so its picks go through openLauncher.
 */
package picker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public final class StoragePicker {
    public AppCompatActivity activity;
    /**
     * Set from outside. When it is null, UriPermissionCallback still persists the grants but
     * reports nothing.
     */
    public FilePickerCallback callback;
    /**
     * Mode 1 launches come back as a one-URI list. Mode 2 launches use openMultipleLauncher and
     * may return several URIs.
     */
    public ActivityResultLauncher<Intent> openLauncher;
    public ActivityResultLauncher<Intent> openMultipleLauncher;

    public interface FilePickerCallback {
        void onFilesPicked(ArrayList<String> paths);
    }

    /**
     * registerForActivityResult throws once the activity has reached STARTED, so the picker must
     * be built early, typically in onCreate.
     */
    public StoragePicker(AppCompatActivity appCompatActivity) {
        this.activity = appCompatActivity;
        // One StartActivityForResult contract serves every registration. Results are told apart
        // only by the callback each launcher is registered with.
        ActivityResultContracts.StartActivityForResult startActivityForResult = new ActivityResultContracts.StartActivityForResult();
        this.openLauncher = this.activity.registerForActivityResult(startActivityForResult, new UriPermissionCallback(this, 1));
        this.openMultipleLauncher = this.activity.registerForActivityResult(startActivityForResult, new UriPermissionCallback(this, 2));
        this.activity.registerForActivityResult(startActivityForResult, new UriPermissionCallback(this, 0));
    }

    // volume 1 starts at the first storage volume, 2 and 3 at the second; mode 1 picks one file, mode 2 several
    public final void launchPicker(int volume, int mode, String mimeType, boolean useMimeType) {
        List<StorageVolume> list;
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // Without useMimeType every file type is shown and the starting-volume lookup below is
        // skipped as well.
        if (useMimeType) {
            intent.setType(mimeType);
        } else {
            intent.setType("*/*");
        }
        if (useMimeType) {
            StorageManager storageManager = (StorageManager) this.activity.getSystemService(Context.STORAGE_SERVICE);
            // getStorageVolumes exists from API 24. Below that the list stays null, and the API 29
            // checks that come before any list access keep it from being read.
            if (Build.VERSION.SDK_INT >= 24) {
                list = storageManager.getStorageVolumes();
            } else {
                list = null;
            }
            // Stays null when the volume index is unknown, the device has too few volumes, or the
            // extra is missing or belongs to another provider. The picker then opens at its
            // default location.
            Uri initialUri = null;
            if (volume == 1) {
                // INITIAL_URI needs API 29, checked before the list, which is null below API 24. It
                // is copied from the intent returned for the volume, and only when it points into
                // the external storage documents provider.
                if (Build.VERSION.SDK_INT >= 29 && list.size() > 0) {
                    Intent volumeIntent = list.get(0).createOpenDocumentTreeIntent();
                    if (volumeIntent != null && volumeIntent.hasExtra(DocumentsContract.EXTRA_INITIAL_URI)) {
                        BaseBundle extras = volumeIntent.getExtras();
                        if (extras != null) {
                            Object extraValue = extras.get(DocumentsContract.EXTRA_INITIAL_URI);
                            if (extraValue != null) {
                                String extraText = extraValue.toString();
                                if (extraText != null) {
                                    uri = Uri.parse(extraText);
                                    if (uri != null && "com.android.externalstorage.documents".equals(uri.getAuthority())) {
                                        initialUri = uri;
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (volume == 2) {
                // Volume 2 needs at least two volumes and reads the second volume's initial URI
                // the same way as volume 1.
                if (Build.VERSION.SDK_INT >= 29 && list.size() > 1) {
                    Intent volumeIntent = list.get(1).createOpenDocumentTreeIntent();
                    if (volumeIntent != null && volumeIntent.hasExtra(DocumentsContract.EXTRA_INITIAL_URI)) {
                        BaseBundle extras = volumeIntent.getExtras();
                        if (extras != null) {
                            Object extraValue = extras.get(DocumentsContract.EXTRA_INITIAL_URI);
                            if (extraValue != null) {
                                String extraText = extraValue.toString();
                                if (extraText != null) {
                                    uri = Uri.parse(extraText);
                                    if (uri != null && "com.android.externalstorage.documents".equals(uri.getAuthority())) {
                                        initialUri = uri;
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (volume == 3 && Build.VERSION.SDK_INT >= 29 && list.size() > 1) {
                // Volume 3 runs the same second-volume lookup as volume 2.
                Intent volumeIntent = list.get(1).createOpenDocumentTreeIntent();
                if (volumeIntent != null && volumeIntent.hasExtra(DocumentsContract.EXTRA_INITIAL_URI)) {
                    BaseBundle extras = volumeIntent.getExtras();
                    if (extras != null) {
                        Object extraValue = extras.get(DocumentsContract.EXTRA_INITIAL_URI);
                        if (extraValue != null) {
                            String extraText = extraValue.toString();
                            if (extraText != null) {
                                uri = Uri.parse(extraText);
                                if (uri != null && "com.android.externalstorage.documents".equals(uri.getAuthority())) {
                                    initialUri = uri;
                                }
                            }
                        }
                    }
                }
            }
            // Only a URI that passed every check above becomes the picker's starting location.
            if (initialUri != null) {
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);
            }
        }
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
        // A multiple selection comes back as ClipData, which the default branch of
        // UriPermissionCallback reads.
        if (mode == 2) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        // The callback keeps only the read and write grants of the returned flags before
        // persisting.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        // The mode chooses the launcher, and with it the callback. A mode other than 1 or 2 builds
        // the intent but launches nothing.
        if (mode == 1) {
            if (this.openLauncher != null) {
                this.openLauncher.launch(intent);
            }
        } else if (mode == 2 && this.openMultipleLauncher != null) {
            this.openMultipleLauncher.launch(intent);
        }
    }
}

/*
 * Checks whether video storage access is already held and, if not, explains the need in a
 * non-cancelable dialog before handing the system request to Dexter. The caller learns the outcome
 * through PermissionCallback.onResult: at once, from the dialog's Cancel button, or through
 * DexterPermissionListener. The permission checked depends on the API level:
 * WRITE_EXTERNAL_STORAGE from 23 to 32 and READ_MEDIA_VIDEO from 33.
 */
package picker;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.Dexter;

import grant.mov.player.android.R;

public final class StoragePermissionHelper {
    public static String permission = "";
    /**
     * checkPermission sets both fields. On API 33 and later the dialog's grant path reads
     * storagePermission, so checkPermission must run before showPermissionDialog is used there.
     */
    public static String storagePermission = "";

    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    public static void checkPermission(Activity activity, PermissionCallback permissionCallback) {
        permission = Manifest.permission.READ_MEDIA_VIDEO;
        storagePermission = Manifest.permission.READ_MEDIA_VIDEO;
        int sdkInt = Build.VERSION.SDK_INT;
        // Starts true, so devices below API 23, which grant permissions at install time, report
        // success without any check.
        boolean granted = true;
        if (sdkInt >= 23) {
            if (sdkInt <= 32) {
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                } else {
                    granted = false;
                }
            } else if (sdkInt >= 33) {
                if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                } else {
                    granted = false;
                }
            }
        }
        // On API 23 or later a missing grant leads to the explanation dialog rather than straight
        // to a system prompt.
        if (granted) {
            permissionCallback.onResult(true);
        } else if (Build.VERSION.SDK_INT < 23) {
            permissionCallback.onResult(true);
        } else if (Build.VERSION.SDK_INT <= 32) {
            showPermissionDialog(activity, permissionCallback);
        } else if (Build.VERSION.SDK_INT >= 33) {
            showPermissionDialog(activity, permissionCallback);
        }
    }

    public static void showPermissionDialog(Activity activity, PermissionCallback permissionCallback) {
        // Not cancelable, so back presses and outside taps cannot close it without a result;
        // Cancel reports false.
        new AlertDialog.Builder(activity).setCancelable(false).setTitle(R.string.prompt_storage_access_title).setMessage(R.string.prompt_storage_access).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                permissionCallback.onResult(false);
            }
        }).setPositiveButton(R.string.grant, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                // Requests the same permission that checkPermission tested for this API level.
                if (Build.VERSION.SDK_INT <= 32) {
                    Dexter.withContext(activity).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .withListener(new DexterPermissionListener(permissionCallback)).check();
                } else if (Build.VERSION.SDK_INT >= 33) {
                    Dexter.withContext(activity).withPermission(StoragePermissionHelper.storagePermission)
                            .withListener(new DexterPermissionListener(permissionCallback)).check();
                }
            }
        }).create().show();
    }
}

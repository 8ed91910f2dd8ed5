/*
 * Adapts Dexter's single-permission listener to StoragePermissionHelper.PermissionCallback,
 * reporting true when the permission is granted and false when it is denied. It shows no rationale
 * of its own. When Dexter asks for one, it continues the request so the system prompt still
 * appears.
 */
package picker;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public final class DexterPermissionListener implements PermissionListener {
    public final StoragePermissionHelper.PermissionCallback callback;

    public DexterPermissionListener(StoragePermissionHelper.PermissionCallback permissionCallback) {
        this.callback = permissionCallback;
    }

    @Override
    public final void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
        this.callback.onResult(false);
    }

    @Override
    public final void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
        this.callback.onResult(true);
    }

    @Override
    public final void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
        // Continuing means the outcome still arrives through one of the two methods above.
        permissionToken.continuePermissionRequest();
    }
}

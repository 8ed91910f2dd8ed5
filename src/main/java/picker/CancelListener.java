/*
 * Dialog button handler whose only action is dismissing the dialog it belongs to.
 */
package picker;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}

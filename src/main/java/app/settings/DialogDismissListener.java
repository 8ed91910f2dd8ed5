/*
 * Dialog button handler that dismisses its dialog and ignores which button fired.
 */
package app.settings;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener{

    public  void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}

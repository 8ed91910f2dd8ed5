/*
 * Dialog button handler that stores dontshowagain as true and dismisses the dialog, without
 * opening the rating flow.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class DontShowAgainListener implements DialogInterface.OnClickListener
{
    // part of AlertDialog to remember that user checked "Don't show again"

    public final SharedPreferences.Editor editor;

    public DontShowAgainListener(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        final boolean neverShowAgain = true;

        // A null editor skips saving; commit finishes writing before the dismiss.
        if (editor != null) {
            editor.putBoolean("dontshowagain", neverShowAgain);
            editor.commit();
        }

        dialog.dismiss();
    }

}

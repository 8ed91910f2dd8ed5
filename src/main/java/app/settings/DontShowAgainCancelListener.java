/*
 * Dialog button handler that opens the rating flow, records dontshowagain as true when an editor
 * is present, then closes the dialog.
 */
package app.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import billing.BillingUtils;

public final class DontShowAgainCancelListener implements DialogInterface.OnClickListener
{
    public final Activity activity;


    public final SharedPreferences.Editor dontShowEditor;

    public DontShowAgainCancelListener(Activity activity, SharedPreferences.Editor dontShowEditor)
    {
        this.activity = activity;
        this.dontShowEditor = dontShowEditor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        BillingUtils.rateApp(activity);

        final boolean neverShowAgain = true;

        // With a null editor the rating flow still opens, but nothing is saved.
        if ( dontShowEditor != null )
        {
            dontShowEditor.putBoolean("dontshowagain", neverShowAgain);
            dontShowEditor.commit();
        }

        dialog.dismiss();
        // cancel after dismiss still fires any OnCancelListener registered on the dialog.
        dialog.cancel();
    }
}

/*
 * Click handler for the rating prompt's button. It hides the button at once, then after 50 ms
 * shows it again and opens the rating flow. It then stores dontshowagain as true and dismisses the
 * owner's dialog.
 */
package app.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import billing.BillingUtils;

public final class DontShowAgainButtonListener implements View.OnClickListener
{
    public final Activity activity;


    public final SharedPreferences.Editor dontShowEditor;

    public final AppRatingDialog owner;

    public DontShowAgainButtonListener(AppRatingDialog owner, Activity activity, SharedPreferences.Editor dontShowEditor)
    {
        this.owner = owner;
        this.activity = activity;
        this.dontShowEditor = dontShowEditor;
    }

    @Override
    public void onClick(final View view)
    {
        view.setVisibility(View.INVISIBLE);
        // new Handler() binds to the calling thread's Looper, here the UI thread delivering the
        // click, so the runnable also runs there.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {  //This method will be executed once the timer is over

                view.setVisibility(View.VISIBLE);

                BillingUtils.rateApp(activity);

                final boolean neverShowAgain = true;

                if ( dontShowEditor != null )
                {
                    dontShowEditor.putBoolean("dontshowagain", neverShowAgain);
                    // commit writes synchronously, so the flag is stored before the dialog closes.
                    dontShowEditor.commit();
                }

                // owner.dialog starts null in AppRatingDialog and must be assigned before this
                // runs.
                owner.dialog.dismiss();
            }
        }, 50);


    }
}

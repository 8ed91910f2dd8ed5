package app.settings;

import android.app.Activity;
import android.app.AlertDialog;

public final class AppRatingDialog
{


    /**
     * The activity this rater prompts on, held per instance so that it is released with the rater.
     */
    public Activity activity;
    public AlertDialog dialog = null;

    public static String appTitle = "YOUR-APPLICATION-TITLE";

    public AppRatingDialog(Activity act) {

        activity = act;
    }

    public int daysUntilPrompt = 3;
    public int launchesUntilPrompt = 7;


}

package app.settings;

import android.app.Activity;
import android.app.AlertDialog;

public final class AppRatingDialog
{


    /**
     * Static, so every new instance overwrites the one activity the class holds.
     */
    public static Activity activity;
    public AlertDialog dialog = null;

    public static String appTitle = "YOUR-APPLICATION-TITLE";

    public AppRatingDialog(Activity act) {

        activity = act;

        final String PACKAGE_NAME = act.getPackageName();

    }

    public int daysUntilPrompt = 3;
    public int launchesUntilPrompt = 7;


}

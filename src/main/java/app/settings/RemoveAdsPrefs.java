/*
 * Stores the remove-ads state as an int under key remove_ads.2016 in private preferences named
 * after the package. apply writes to disk later, but reads see the value at once.
 */
package app.settings;

import android.app.Activity;
import android.content.SharedPreferences;

public final class RemoveAdsPrefs {

    public static void saveRemoveAdsState(Activity activity, int state) {

        String PACKAGE_NAME = activity.getPackageName();
        SharedPreferences sharedPreferences = activity.getSharedPreferences(PACKAGE_NAME, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("remove_ads.2016", state);
        editor.apply();
    }
}

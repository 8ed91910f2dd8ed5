/*
 * Switches the app's display language when an entry is picked in a list dialog. The clicked index
 * selects a LanguageItem, and its code builds a Locale that is applied to the activity's
 * resources. The activity is then recreated, so its views reload with the new strings.
 */
package app.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Locale;

public final class LanguageChangeListener implements DialogInterface.OnClickListener
{
    public final Activity activity;
    public final ArrayList<LanguageItem> languages;


    public LanguageChangeListener(Activity act, ArrayList<LanguageItem> langs)
    {
        this.activity = act;
        this.languages = langs;
    }


    /**
     * which must be a valid index into languages, otherwise get throws.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();

        //pick the selected language
        final LanguageItem selectedLanguage = languages.get(which);
        final String langCode = selectedLanguage.languageCode;


        //************************************************************
        Resources resources = activity.getResources();
        Locale locale = new Locale(langCode);
        // Copying the current configuration keeps settings such as orientation and density, so
        // only the locale changes.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Layout direction follows the locale, so a right-to-left language mirrors the layout.
        configuration.setLayoutDirection(locale);

        // Changes the resources in place; nothing in this method saves the choice, so it is not
        // persisted by this code.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        //might not be needed
        activity.createConfigurationContext(configuration);

        //************************************************************
        activity.recreate();

    }
}

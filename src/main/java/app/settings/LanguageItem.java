package app.settings;

// data structure for storing language options
public final class LanguageItem {

    /**
     * Passed unchanged to new Locale when this item is chosen.
     */
    public String languageCode;

    public LanguageItem(String code) {
        languageCode = code;
    }

}

package app.state;

/**
 * Lazily created single shared instance; the check is not synchronized, so only call it from one
 * thread.
 */
public final class SortSettings {
    public static SortSettings instance=null;
    public static SortSettings getInstance() {
        if (instance==null) {
            instance = new SortSettings();
        }
        return instance;
    }
    /**
     * Counts library refreshes and player exits, cycling 0, 1, 2; an interstitial shows at 0.
     */
    public int adCounter = 0;
}

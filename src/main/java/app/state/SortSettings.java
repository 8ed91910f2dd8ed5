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
     * 0 means no field chosen yet; the sort dialog sets 1 for name, 2 for date, 3 for size.
     */
    public int sortField = 0;
}

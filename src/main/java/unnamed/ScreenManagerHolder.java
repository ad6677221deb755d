/*
 * Holds the single ScreenManager, created eagerly when this class is first loaded; getInstance
 * returns that same object each time.
 */
package unnamed;

public final class ScreenManagerHolder {
    private static final ScreenManager instance;

    static {
        instance = new ScreenManager();
    }

    private ScreenManagerHolder() {
    }

    public static final ScreenManager getInstance() {
        return ScreenManagerHolder.instance;
    }
}

package unnamed;

/**
 * Stores two boolean flags under keys placed just after AccountSettings.LAST_KEY, so they do not clash with the base
 * class keys.
 */
public final class RootScreen extends AccountSettings {

    // keys follow the ones used by the base class
    private static final int FIRST_FLAG_KEY = AccountSettings.LAST_KEY + 1;
    private static final int SECOND_FLAG_KEY = AccountSettings.LAST_KEY + 2;

    public RootScreen() {
        super("FacebookImProps", (short) 0);
    }

    /**
     * Unlike isFirstEnabled, there is no stored-value check. An unset key yields whatever b.getBoolean
     * returns.
     */
    public final boolean isSecondEnabled() {
        return b.getBoolean(SECOND_FLAG_KEY);
    }

    public final void setSecondEnabled(boolean enabled) {
        b.setBoolean(SECOND_FLAG_KEY, enabled);
    }

    public final boolean isFirstEnabled() {
        // enabled until a value has been stored
        if (!b.has(FIRST_FLAG_KEY))
            return true;
        return b.getBoolean(FIRST_FLAG_KEY);
    }

    public final void setFirstEnabled(boolean enabled) {
        b.setBoolean(FIRST_FLAG_KEY, enabled);
    }

}

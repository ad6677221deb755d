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
     * Unlike isFirstEnabled, there is no stored-value check. An unset key yields whatever properties.getBoolean
     * returns.
     */
    public final boolean isSecondEnabled() {
        return properties.getBoolean(SECOND_FLAG_KEY);
    }

    public final void setSecondEnabled(boolean enabled) {
        properties.setBoolean(SECOND_FLAG_KEY, enabled);
    }

    public final boolean isFirstEnabled() {
        // enabled until a value has been stored
        if (!properties.has(FIRST_FLAG_KEY))
            return true;
        return properties.getBoolean(FIRST_FLAG_KEY);
    }

    public final void setFirstEnabled(boolean enabled) {
        properties.setBoolean(FIRST_FLAG_KEY, enabled);
    }

}

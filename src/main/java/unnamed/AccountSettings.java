package unnamed;

/**
 * Settings of one IM account: sign-in credentials and preferences, the user's own name, status
 * text and picture record, and list options. Keys 1 to LAST_KEY are used here; subclasses
 * add theirs after LAST_KEY.
 */
public class AccountSettings extends PropertyStore {

    private static final int USERNAME = 1;
    private static final int PASSWORD = 2;
    private static final int SAVE_PASSWORD = 3;
    private static final int PUSH_ENABLED = 4;
    private static final int AUTH_TOKEN_VALID = 5;
    private static final int NOTIFICATION_FLAGS = 6;
    private static final int NAME = 7;
    private static final int TEXT = 8;
    private static final int ICON_ID = 9;
    private static final int VISIBLE = 10;
    private static final int EDITABLE = 11;
    private static final int DIRTY = 12;
    private static final int SYNC_REQUIRED = 13;
    private static final int ACTIVE = 14;
    private static final int NOTIFIED = 15;
    private static final int AVAILABLE = 16;

    /** The last key used here. */
    public static final int LAST_KEY = 16;

    /** The key table that subclasses read and write: this store. */
    protected final PropertyStore properties = this;

    public AccountSettings(String name, short version) {
        super(name, version);
    }

    public final String getUsername() {
        return StringUtils.nullToEmpty(getString(USERNAME));
    }

    public final void setUsername(String username) {
        setString(USERNAME, username);
    }

    public final String getPassword() {
        return StringUtils.nullToEmpty(getString(PASSWORD));
    }

    public final void setPassword(String password) {
        setString(PASSWORD, password);
    }

    public final boolean isSavePassword() {
        return getBoolean(SAVE_PASSWORD);
    }

    public final void setSavePassword(boolean save) {
        setBoolean(SAVE_PASSWORD, save);
    }

    public final boolean isPushEnabled() {
        return getBoolean(PUSH_ENABLED);
    }

    public final void setPushEnabled(boolean enabled) {
        setBoolean(PUSH_ENABLED, enabled);
    }

    public final boolean isAuthTokenValid() {
        return getBoolean(AUTH_TOKEN_VALID);
    }

    public final void setAuthTokenValid(boolean valid) {
        setBoolean(AUTH_TOKEN_VALID, valid);
    }

    public final int getNotificationFlags() {
        return getInt(NOTIFICATION_FLAGS);
    }

    public final void setNotificationFlags(int flags) {
        setInt(NOTIFICATION_FLAGS, flags);
    }

    /** The user's own display name. */
    public final String getName() {
        return StringUtils.nullToEmpty(getString(NAME));
    }

    public final void setName(String name) {
        setString(NAME, name);
    }

    /** The user's own status text. */
    public final String getText() {
        return StringUtils.nullToEmpty(getString(TEXT));
    }

    public final void setText(String text) {
        setString(TEXT, text);
    }

    /** Record id of the user's own picture, 0 for none. */
    public final int getIconId() {
        return getInt(ICON_ID);
    }

    public final void setIconId(int iconId) {
        setInt(ICON_ID, iconId);
    }

    public final void setVisible(boolean visible) {
        setBoolean(VISIBLE, visible);
    }

    /** True until setEditable(false). */
    public final boolean isNameEditable() {
        return !has(EDITABLE) || getBoolean(EDITABLE);
    }

    public final void setEditable(boolean editable) {
        setBoolean(EDITABLE, editable);
    }

    public final void setDirty(boolean dirty) {
        setBoolean(DIRTY, dirty);
    }

    public final void setSyncRequired(boolean required) {
        setBoolean(SYNC_REQUIRED, required);
    }

    /** Sort by presence; true until set. */
    public final boolean isActive() {
        return !has(ACTIVE) || getBoolean(ACTIVE);
    }

    public final void setActive(boolean active) {
        setBoolean(ACTIVE, active);
    }

    /** Show offline contacts. */
    public final boolean isNotified() {
        return getBoolean(NOTIFIED);
    }

    public final void setNotified(boolean notified) {
        setBoolean(NOTIFIED, notified);
    }

    public final boolean isAvailable() {
        return getBoolean(AVAILABLE);
    }

    public final void setAvailable(boolean available) {
        setBoolean(AVAILABLE, available);
    }

    /**
     * Drops what belongs to the last sign-in (own text, picture record, dirty and sync marks) and
     * saves; credentials, preferences and the name updateNames compares with stay.
     */
    public final void reset() {
        setString(TEXT, null);
        setString(ICON_ID, null);
        setString(DIRTY, null);
        setString(SYNC_REQUIRED, null);
        save();
    }
}

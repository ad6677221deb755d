package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One IM sub-app account, kept in a static table by its id. Credentials, preferences and the
 * user's own name, text and picture are kept in the settings store (AccountSettings); the connection state
 * is read from the sub-app's ContactData and client.
 */
public abstract class Account implements AccountModel {

	private static final Hashtable accounts = new Hashtable();

	/** All four hold the sub-app id. */
	public int subAppId, mode, contactDataKey, accountId;

	/** The account name, and the user's own display name (setTitle). */
	public String name, displayName;

	public boolean loaded, messagesOpen, modified;

	/** The account's settings store; the subclass creates it. */
	public AccountSettings settings;

	/** Names that are kept even before the server lists them (see ContactDatabase.saveIfNeeded). */
	private final Vector contactList = new Vector();

	public Account(String name, int subAppId) {
		this.name = name;
		this.subAppId = mode = contactDataKey = accountId = subAppId;
		accounts.put(new Integer(subAppId), this);
	}

	public static final Account get(int id) {
		return (Account) accounts.get(new Integer(id));
	}

	public static final Account findById(int id) {
		return get(id);
	}

	/** The account name, e.g. for the popup url; "" when there is no such account. */
	public static final String getName(int id) {
		Account account = get(id);
		return account != null ? account.name : "";
	}

	public static final String getDisplayName(int id) {
		return getName(id);
	}

	public final AccountSettings getSettings() {
		return settings;
	}

	private ContactData getData() {
		return Registry.getContactData(subAppId);
	}

	// -- hooks the subclass extends

	public void processQueue() {
	}

	/** Deletes every stored message. */
	public void clearMessages() {
		createMessageStore().release();
	}

	public void closeStores() {
	}

	public void onPause() {
	}

	public abstract MessageStore createMessageStore();

	/** The auto sign-in setting. */
	public abstract boolean isAutoSignIn();

	public final boolean isEnabled() {
		return isAutoSignIn();
	}

	// -- connection state

	public final void disconnect() {
		ImClient client = getData().client;
		if (client != null) {
			client.signOut();
		}
	}

	/** Saves and closes the account's stores (runs on exit; may run twice). */
	public final void suspend() {
		getData().suspended = true;
		closeStores();
	}

	public final boolean isConnected() {
		ImClient client = getData().client;
		return client != null && client.connected;
	}

	public final boolean isSignedIn() {
		return isConnected();
	}

	public final boolean isOnline() {
		return isConnected();
	}

	public final boolean isConnecting() {
		return getData().connecting;
	}

	public final boolean isBusy() {
		return isConnecting();
	}

	public final boolean isRefreshing() {
		return getData().refreshing;
	}

	public final boolean isSyncing() {
		return isRefreshing();
	}

	public final boolean isLocked() {
		return getData().suspended;
	}

	public final boolean isReadOnly() {
		return false;
	}

	public final boolean hasPendingSend() {
		return getData().pendingMessage != null;
	}

	public final boolean hasPendingReceive() {
		return false;
	}

	/**
	 * Ends a sign-in with an error: notification 21 carries the text as NOTI_SIGNIN_ERROR.
	 */
	public final void reportError(int code, String message) {
		DebugLog.log("Account.reportError " + code + " " + message);
		getData().connecting = false;
		Hashtable attributes = new Hashtable();
		if (message != null) {
			attributes.put("NOTI_SIGNIN_ERROR", message);
		}
		NotificationManager.postNotification(new TaggedValue(21, this, attributes));
	}

	// -- credentials and preferences

	public final String getUsername() {
		return settings.getUsername();
	}

	public final String getPassword() {
		return settings.getPassword();
	}

	/** A null password keeps the stored one; without save the password is not kept. */
	public final void setCredentials(String username, String password, boolean save) {
		settings.setUsername(username);
		if (password != null) {
			settings.setPassword(save ? password : "");
		}
		settings.save();
	}

	public final boolean isSavePassword() {
		return settings.isSavePassword();
	}

	public final void setSavePassword(boolean save) {
		settings.setSavePassword(save);
	}

	public final boolean isPushEnabled() {
		return settings.isPushEnabled();
	}

	public final void setPushEnabled(boolean enabled) {
		settings.setPushEnabled(enabled);
	}

	public final boolean usesAuthToken() {
		return settings.isAuthTokenValid();
	}

	public final void setAuthTokenValid(boolean valid) {
		settings.setAuthTokenValid(valid);
	}

	public final int getNotificationFlags() {
		return settings.getNotificationFlags();
	}

	public final void setNotificationFlags(int flags) {
		settings.setNotificationFlags(flags);
		settings.save();
	}

	public final void prepareSignIn() {
		// nothing to prepare: the stores are loaded at start and the client is made on first use
	}

	public final String normalizeUsername(String username) {
		return username.trim();
	}

	/** The user's own JID: user name plus the chat domain (string 71). */
	public final String getUserJid() {
		return getUsername() + ResourceStrings.get(71);
	}

	/** Keeps a contact the user added until the server lists it. */
	public final void keepContact(String name) {
		contactList.addElement(name);
	}

	public final Vector getContactList() {
		return contactList;
	}

	// -- own profile (text and picture cleared by AccountSettings.reset)

	public final String getCurrentName() {
		return settings.getName();
	}

	public final String getUserName() {
		return getCurrentName();
	}

	/** Sets the current name (getCurrentName), not the sign-in name. */
	public final void setCurrentName(String name) {
		settings.setName(name);
	}

	public final String getCurrentText() {
		return settings.getText();
	}

	public final void setStatusText(String text) {
		settings.setText(text);
	}

	public final void setStatusMessage(String text) {
		setStatusText(text);
	}

	public final boolean hasAvatar() {
		return settings.getIconId() != 0;
	}

	public final void setModified(boolean modified) {
		this.modified = modified;
	}

	public final void setVisible(boolean visible) {
		settings.setVisible(visible);
	}
}

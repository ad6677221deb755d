package unnamed;

/**
 * The Facebook chat account (sub-app 10009). It owns the account's stores and its settings
 * (RootScreen), and start() shows the sign-in screen, which signs in by itself when auto
 * sign-in is on.
 */
public final class FacebookApp extends IMBaseApp {

	private static FacebookApp instance;

	private final RootScreen preferences;

	private FacebookApp() {
		super(ResourceStrings.get(1047), 10009);
		settings = preferences = new RootScreen();
		roster = new GroupDatabase("FBGroups");
		contactStore = new ContactDatabase("FBContacts", this);
		syncTask = new ContactIconCache(this, "FBIcons", 58, 59);
		threads = new ContactStore("FBThreads", this);
		messageStore = new MessageStore("FBMessages");
	}

	public static final void createInstance() {
		instance = new FacebookApp();
	}

	/** Null until createInstance has run. */
	public static final FacebookApp getInstance() {
		return instance;
	}

	public final void start() {
		try {
			loadAll();
		} catch (Exception e) {
			DebugLog.logError("FacebookApp.start", e);
		}
		Registry.getContactData(subAppId).autoSignInPending = true;
		ScreenManager.getInstance().show(Registry.getSettingsScreen(subAppId));
	}

	public final ContactDatabase createContacts() {
		return contactStore;
	}

	public final MessageStore createMessageStore() {
		return messageStore;
	}

	public final ContactStore createThreadStore() {
		return threads;
	}

	/** Picture sync (setting 1209); on until changed. */
	public final boolean isSyncEnabled() {
		return preferences.isFirstEnabled();
	}

	public final void setSyncEnabled(boolean enabled) {
		preferences.setFirstEnabled(enabled);
	}

	/** Auto sign-in. */
	public final void setAutoSignIn(boolean enabled) {
		preferences.setSecondEnabled(enabled);
	}

	public final boolean isAutoSignIn() {
		return preferences.isSecondEnabled();
	}

	public final boolean isRefreshDisabled() {
		return isAutoSignIn();
	}

	/** Image of the unread badge on buddy and conversation rows. */
	public final int getFirstIndex() {
		return 74;
	}

	// -- what the client reports (BaseListener and ClientListener)

	/** Session up: queued messages are sent (the sign-in screen moves on at notification 22). */
	public final void onStart() {
		Registry.getContactData(subAppId).connecting = false;
		LiveSessions.register(subAppId);
		processQueue();
	}

	/**
	 * Connection closed: after a signed-in session the end is shown (a sign-out reports while the
	 * client is still marked connected, a broken connection after), else the state is cleared.
	 */
	public final void onStop() {
		if (Registry.getContactData(subAppId).ready) {
			leaveGroup(isConnected() ? 28 : 0);
		} else {
			Registry.getContactData(subAppId).stop();
		}
	}

	public final void onError(int code, String message) {
		showError(code, message);
	}

	public final void onBack() {
	}
}

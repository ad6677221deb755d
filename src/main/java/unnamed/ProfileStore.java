package unnamed;

/**
 * What the registry keeps for one sub-app id: its account and its XMPP client.
 */
public class ProfileStore {

	public final int id;

	public ImClient client;

	public boolean loginFailed;

	public ProfileStore(int id) {
		this.id = id;
	}

	public final Account getAccount() {
		return Account.get(id);
	}

	/**
	 * The client is made on first use by the midlet, wired to the account's stores and set to
	 * report to the account.
	 */
	public final synchronized ImClient getClient() {
		if (client == null) {
			IMBaseApp app = (IMBaseApp) getAccount();
			ImClient c = Settings.midlet.createScreen(id);
			c.contacts = app.createContacts();
			c.groups = app.roster;
			c.avatarCache = app.syncTask;
			c.contactStore = app.createThreadStore();
			c.messageDao = app.createMessageStore();
			c.accountId = String.valueOf(id);
			c.initialize();
			c.setActiveChat(app);
			client = c;
		}
		return client;
	}
}

package unnamed;

/**
 * Runtime state of one IM sub-app: the open and pending chats, and the sign-in and list flags.
 */
public class ContactData extends ProfileStore {

	public ChatEntry activeChat;
	public Contact contact;
	/** A message waiting for its thread. */
	public MessageDetails pendingMessage;

	public boolean ready;
	public boolean refreshNeeded;
	public boolean refreshing;
	public boolean connecting;
	public boolean suspended;
	public boolean contactsDirty;
	public boolean presenceDirty;
	public boolean keepDirty;
	public boolean pending;
	public boolean autoSignInPending;
	public boolean contactsEnabled;
	public boolean signingIn;

	public int listType;

	public PendingChatState pendingChat = new PendingChatState();

	public ContactData(int id) {
		super(id);
		listType = id;
	}

	public final ImClient getImClient() {
		return getClient();
	}

	public final ImClient getTransportClient() {
		return getClient();
	}

	/** The account; its isEnabled() is the auto sign-in setting. */
	public final Account getPreferences() {
		return getAccount();
	}

	public final ContactIconCache getAvatars() {
		return ((IMBaseApp) getAccount()).syncTask;
	}

	public final void setContact(Contact contact) {
		this.contact = contact;
	}

	public final void clearChat() {
		activeChat = null;
		contact = null;
	}

	public final void setPending(boolean pending) {
		this.pending = pending;
	}

	public final void refresh() {
		refreshNeeded = true;
	}

	/** Connection gone: nothing is connecting, refreshing or loaded any more. */
	public final void stop() {
		connecting = false;
		signingIn = false;
		refreshing = false;
		ready = false;
	}

	public final void reset() {
		stop();
		clearChat();
		pendingMessage = null;
		pending = false;
	}
}

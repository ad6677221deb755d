/*
 * Front end of the IM client: each user action becomes a command object holding a back reference
 * to this client, and that object is put on the transport queue, whose QueueWorker runs on a
 * thread started in initialize. A second queue, fed by queueEvent, belongs to an EventDispatcher
 * that holds a table from event names to handler objects, each also given this client. initialize
 * must run before commands are queued, because the queues, threads and session are created there.
 * The remaining state, such as contacts, the chat manager and connection flags, is exposed as
 * public fields.
 */
package unnamed;

import com.bridatix.common.im.MessageDAO;

import java.util.Hashtable;

public final class ImClient {

  private QueueWorker transport;
  private RefreshProcessor refreshProcessor;
  private EventDispatcher dispatcher;
  private ImConnection connection;

  public String accountId;
  public GroupDatabase groups;
  public ContactDatabase contacts;
  public ContactStore contactStore;
  public MessageDAO messageDao;
  public ChatManager chatManager;
  public String statusMessage;
  public String sessionName;
  public ContactIconCache avatarCache;
  public ClientListener ui;
  public String password;
  public boolean notified;
  public boolean rosterLoaded;
  public boolean skipNextAdd;

  public boolean connected = false;
  public XmppConnection session;
  private String loginName;

  public boolean closed = false;
  public boolean reconnecting = false;

  public boolean signedIn = false;

  public final void initialize() {

    LiveSessions.enable(2);
    System.out.println("----  init");

    // Each part is created only when it is null, so repeated calls start no extra threads.
    if (this.session == null) {
      this.session = new XmppConnection(loginName, this);
    }

    if (this.connection == null) {
      this.connection = new ImConnection(new ServiceConfig("FacebookIMClient",
          1, true));
    }

    // create the command queue and start its worker thread
    if (this.transport == null) {
      this.transport = new QueueWorker();
      this.transport.queue = new CommandQueue(10);
      (new Thread(this.transport)).start();
    }

    if (this.refreshProcessor == null) {
      this.refreshProcessor = new RefreshProcessor(this);
    }

    if (this.dispatcher == null) {
      Hashtable handlers = new Hashtable();

      // associate event names to handlers
      BuddyInfoHandler buddyInfo;
      (buddyInfo = new BuddyInfoHandler()).client = this;
      handlers.put("buddyInfo", buddyInfo);

      DisplayImagePrefsHandler displayImagePrefs;
      (displayImagePrefs = new DisplayImagePrefsHandler()).client = this;
      handlers.put("displayImagePrefs", displayImagePrefs);

      DisplayImageHandler displayImage;
      (displayImage = new DisplayImageHandler()).client = this;
      handlers.put("displayImage", displayImage);

      BuddyStatusHandler buddyStatus;
      (buddyStatus = new BuddyStatusHandler()).client = this;
      handlers.put("buddyStatus", buddyStatus);

      ConnectionErrorHandler connectionError;
      (connectionError = new ConnectionErrorHandler()).client = this;
      handlers.put("connectionError", connectionError);

      SubscriptionHandler subscription;
      (subscription = new SubscriptionHandler()).client = this;
      // The event key buddyAuthorize maps to the subscription handler.
      handlers.put("buddyAuthorize", subscription);

      MessageHandler message;
      (message = new MessageHandler()).client = this;
      // message and sysMsg share one handler instance.
      handlers.put("message", message);
      handlers.put("sysMsg", message);

      LogOffHandler logOff;
      (logOff = new LogOffHandler()).client = this;
      handlers.put("logOff", logOff);

      SharedStatusHandler sharedStatus = null;
      (sharedStatus = new SharedStatusHandler()).client = this;
      handlers.put("sharedstatus", sharedStatus);

      DisconnectHandler disconnect;
      (disconnect = new DisconnectHandler()).client = this;
      handlers.put("disconnect", disconnect);

      SelfDisplayNameHandler displayName;
      (displayName = new SelfDisplayNameHandler()).client = this;
      handlers.put("myDisplayName", displayName);

      // The dispatcher gets its handler table and queue before its thread starts.
      this.dispatcher = new EventDispatcher();
      this.dispatcher.handlers = handlers;
      this.dispatcher.queue = new CommandQueue(10);
      (new Thread(this.dispatcher)).start();
    }

  }

  /**
   * Any command still waiting in the transport queue makes this throw IllegalStateException. The
   * status argument is unused, and the connect task is queued while the method returns false
   * without waiting for it. Requires initialize, or transport is null.
   */
  public final boolean signIn(PresenceStatus status) {

    this.signedIn = false;

    try {
      if (this.transport.queue.size() > 0) {
        throw new IllegalStateException(
            "SignIn called while transport was already signed in. If signout was called signIn should not be called again until onSignoutSuccess has been called.");
      }
    }
    catch (InterruptedException e) {
      e.printStackTrace();
    }

    LiveSessions.clear(2);

    ConnectTask connect;
    (connect = new ConnectTask()).client = this;
    this.queueCommand(connect);

    return false;
  }

  /**
   * Ignores retry and signs in with a null status.
   */
  public final void connect(boolean retry) {
    this.signIn(null);
  }

  public final void disconnect() { this.signOut(); }

  public final void signOut() {
    SignOutCommand signOut;
    (signOut = new SignOutCommand()).client = this;
    this.queueCommand(signOut);
  }

  /**
   * The status argument is not passed to the command.
   */
  public final void setVisibility(boolean status) {
    VisibilityCommand execution;
    (execution = new VisibilityCommand()).client = this;
    this.queueCommand(execution);
  }

  /**
   * The address is stored lowercased; contactStore and chatManager must already be set, the latter
   * for example by setActiveChat.
   */
  public final void addContact(Contact buddy) {

    ChatEntry entry = this.contactStore.createEntry();

    entry.setAddress(buddy.getAddress().toLowerCase());
    entry.setContact(buddy);
    this.contactStore.add(entry);
    this.chatManager.addEntry(entry);
  }

  public final void sendChatMessage(ChatEntry entry, MessageDetails message) {
    SendMessageCommand command;
    (command = new SendMessageCommand()).client = this;
    command.entry = entry;
    command.message = message;
    this.queueCommand(command);
  }

  public final void setPresence(PresenceStatus status) {
    SetPresenceCommand execution;
    (execution = new SetPresenceCommand()).client = this;
    execution.presence = status;
    this.queueCommand(execution);
  }

  public final void sendAuthorization(PresenceStatus status) { this.setPresence(status); }

  /**
   * removeBuddy, changePassword and renameBuddy always throw UnsupportedFeatureException.
   */
  public final void removeBuddy(Contact buddy) {
    this.unsupported();
  }

  // for editing status and private message
  public final void setDisplayName(String key, String value) {
    SetDisplayNameCommand displayName;
    (displayName = new SetDisplayNameCommand()).client = this;
    displayName.key = key;
    displayName.value = value;
    this.queueCommand(displayName);
  }

  public final void updateSetting(String key, String value) {
    UpdateSettingCommand command;
    (command = new UpdateSettingCommand()).client = this;
    command.key = key;
    command.value = value;
    this.queueCommand(command);
  }

  public final void changePassword(String password) {
    this.unsupported();
  }

  public final void renameBuddy(Contact contact) {
    this.unsupported();
  }

  /**
   * Any exception from put is swallowed, so a command that fails to enqueue is dropped silently.
   */
  public final void queueCommand(Executable command) {
    try {
      this.transport.queue.put(command);
    }
    catch (Exception e) {
    }
  }

  /**
   * Only InterruptedException is swallowed here; other failures propagate to the caller.
   */
  public final void queueEvent(Finishable event) {
    try {
      this.dispatcher.queue.put(event);
    }
    catch (InterruptedException e) {
    }
  }

  /**
   * The running flag is set before the thread starts, so a repeated call while the flag is true
   * starts no second thread.
   */
  public final void startRefreshing() {
    System.out.println("starting refresh processor thread");

    if (!this.refreshProcessor.running) {
      this.setRefreshRunning(true);
      (new Thread(this.refreshProcessor)).start();
    }
  }

  public final void setRefreshRunning(boolean on) {
    System.out.println("setRefreshThreadState");
    this.refreshProcessor.running = on;
  }

  /**
   * Creates the ChatManager on first use and makes the given listener both its listener and the
   * client's ui, then calls setBusy(false) on it.
   */
  public final void setActiveChat(ClientListener chat) {
    if (this.chatManager == null) {
      this.chatManager = new ChatManager(this);
    }
    this.chatManager.listener = chat;
    this.ui = chat;
    chat.setBusy(false);
  }

  /**
   * Listeners that are not a ClientListener are ignored.
   */
  public final void dispatchChat(BaseListener listener) {
    if (listener instanceof ClientListener) {
      this.setActiveChat((ClientListener) listener);
    }
  }


  private void unsupported() {
    throw new UnsupportedFeatureException();
  }

  public final void setServer(String server) {
    this.connection.setServer(server);
  }

  public final void setUsername(String login) { this.setAccount(login); }

  // a different account clears the stored session details first
  public final void setAccount(String login) {
    // A null login only clears sessionName and leaves the connection alone; this early return lets
    // resetSession call setAccount(null) without recursing back into resetSession.
    if (login == null) {
      this.sessionName = login;
      return;
    }

    // The comparison ignores case, e.g. switching from Bob to bob keeps the session, while a
    // different name resets it before the new login is stored.
    if (!login.equalsIgnoreCase(this.connection.getAccount())) {
      this.resetSession();

    }
    this.sessionName = login;
    this.connection.setAccount(login);
  }

  /**
   * Clears the status message, the session name and every connection credential; setAccount(null)
   * here only clears sessionName.
   */
  public final void resetSession() {
    this.statusMessage = null;
    this.setServer(null);
    this.setAccount(null);
    this.connection.setToken(null);
    this.connection.setResource(null);
    this.connection.setPassword(null);
    this.connection.setServer(null);
    this.connection.setAccount(null);
  }

  public final boolean isBusy() {
    return false;
  }

  /**
   * Going offline also forgets the roster, so the next sign-in loads it and announces presence
   * again.
   */
  public final void setOnline(boolean online) {
    this.connected = online;
    // rosterLoaded can stay true or become false here, never become true; e.g. true with online
    // false becomes false.
    this.rosterLoaded = this.rosterLoaded && online;
  }

  public final void initContacts() {
    this.contacts.clearPresence();
  }

  public final void submit(Task task) {
    this.queueCommand(task);
  }

  /**
   * block and unblock need the session created by initialize.
   */
  public final void block(Contact contact) {
    this.session.getBlockList().addBlocked(contact);
  }

  public final void unblock(Contact contact) {
    this.session.getBlockList().removeBlocked(contact);
  }

  public final void closeConnection() {
    System.out.println("--GtalkImClient.closeConnection");
    CloseTask close;
    (close = new CloseTask()).client = this;
    this.queueCommand(close);
  }

}

/*
 * Owns a set of protocol managers built over one XmppConnection and turns numbered connection
 * events into work for them or into events queued on the client. start issues the initial presence
 * request, data store start and display command. onResult switches on the event id: several ids
 * are wrapped in named KeyedValue events, the roster also feeds the block list and a
 * RefreshListCommand, and ids 9, 10, 11, 12, 13 and 19 drive handshake or teardown steps through
 * the connection handler. close releases each manager and nulls its field, so repeated calls skip
 * what is already gone.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Dispatches XMPP events to the client and holds the protocol managers.
 */
public final class Session {

    /**
     * Receiver of every event queued by this class.
     */
    private ImClient client;

    /**
     * Drives bind, session, stream restart, challenge answering and closing on the shared
     * connection.
     */
    private ConnectionHandler connectionHandler;

    public BlockListManager blockList;

    /**
     * Reference to the PresenceManager.
     */
    public PresenceManager presence;

    public DataStore dataStore;

    /**
     * Reference to the DisplayManager.
     */
    private DisplayManager display;

    public VCardFetcher vCardFetcher;

    /**
     * Constructs a new instance of {@code Session}.
     *
     * @param connection the connection the managers work on.
     * @param theClient  the client that receives the events.
     */
    public Session(final XmppConnection connection,
            final ImClient theClient) {
        this.client = theClient;

        this.connectionHandler = new ConnectionHandler(connection);

        this.blockList = new BlockListManager(connection);
        this.presence = new PresenceManager(connection);
        this.dataStore = new DataStore(connection);

        this.display = new DisplayManager(connection);

        this.vCardFetcher = new VCardFetcher(connection);
    }

    /**
     * Sends the presence request, starts the data store, then sends the display command.
     */
    public final void start() {
        this.presence.sendGet();
        this.dataStore.start();
        this.display.sendCommand();
    }

    /**
     * A null type is treated like "unavailable" and produces a buddyStatus event; subscribed,
     * unsubscribed and subscribe produce buddyAuthorize; any other type queues nothing.
     */
    private void handleBuddyStatus(final BuddyStatus buddyStatus) {
        if (buddyStatus.type == null
                || buddyStatus.type.wireName.equals("unavailable")) {
            final KeyedValue toClient = new KeyedValue();
            toClient.name = "buddyStatus";
            toClient.value = buddyStatus;
            this.client.queueEvent(toClient);
        } else if (buddyStatus.type.wireName.equals("subscribed")
                || buddyStatus.type.wireName.equals("unsubscribed")
                || buddyStatus.type.wireName.equals("subscribe")) {
            final KeyedValue toClient = new KeyedValue();
            toClient.name = "buddyAuthorize";
            toClient.value = buddyStatus;
            this.client.queueEvent(toClient);
        }
    }

    /**
     * Dispatches an XMPP event of the given type.
     *
     * @param event the event.
     * @param id   the event type.
     */
    @SuppressWarnings("boxing")
    public final void onResult(final Object event, final int id) {
        // Logs each id before dispatch.
        System.out.println("----XMPPManager onEvent: eventType=" + id);

        // Created only by the cases that forward the raw event under a name.
        KeyedValue event2Send = null;

        // Unlisted ids go to connectionHandler.onOtherEvent(). Id 17 is only logged.
        switch (id) {

            case 18: // connection error
                System.out
                        .println("XMPPManager.CONNECTION_ERROR received");

                event2Send = new KeyedValue();
                event2Send.name = "connectionError";

                // The error object is forwarded unchanged as the event value.
                event2Send.value = event;
                this.client.queueEvent(event2Send);

                break;

            case 17: // stream error
                System.out
                        .println("XMPPManager.STREAM_ERROR received");
                break;

            case 1: // roster received
                // The event must be a RosterQuery here, or the cast fails; the block list sees it
                // before the refresh is queued.
                this.blockList.acknowledge((RosterQuery) event);

                System.out.println("--- number of roster contacts="
                        + ((RosterQuery) event).items.size());

                // The command carries the client and roster and is queued, not run here.
                final RefreshListCommand command = new RefreshListCommand();
                command.client = this.client;
                command.rosterHolder = (RosterQuery) event;

                this.client.queueEvent(command);

                break;

            case 2: // own display name
                System.out.println("Tomas XMPPManager UserSettings ");

                event2Send = new KeyedValue();
                event2Send.name = "myDisplayName";

                event2Send.value = event;
                this.client.queueEvent(event2Send);
                break;

            case 3: // display image
                event2Send = new KeyedValue();
                event2Send.name = "displayImage";

                event2Send.value = event;
                this.client.queueEvent(event2Send);
                break;

            case 4: // message received

                // Messages lacking from or a body are dropped without any event.
                if (((Message) event).from != null &&
                        ((Message) event).getBody() != null) {
                    System.out
                            .println("--XMPPManager Message received");

                    System.out.println("MARLOWE "
                            + ((Message) event).from);
                    // A message from this literal host first reports disconnection and calls closeWithError().
                    // The message is still delivered afterwards.
                    if (((Message) event).from
                            .equalsIgnoreCase("chat.facebook.com"
                                    .trim())) {

                        // Offline state goes to the client before the connection is closed.
                        final ConnectionStateEvent changeState = new ConnectionStateEvent();

                        changeState.online = false;
                        changeState.client = this.client;
                        this.client.queueEvent(changeState);

                        this.connectionHandler.closeWithError();
                    }

                    // Reached for every message that passed the from and body check, including one
                    // that just triggered a close.
                    event2Send = new KeyedValue();
                    event2Send.name = "message";

                    event2Send.value = event;
                    this.client.queueEvent(event2Send);
                }

                break;

            // Ids 9, 10 and 12 each trigger a single handshake step on the connection handler and
            // queue nothing.
            case 9:
                this.connectionHandler.bindResource();

                break;

            case 11: // authorized, the event is the JID
                final String addr = (String) event;

                System.out.println("JID=" + addr);

                // The handler learns the bound JID before the client is told it is online.
                this.connectionHandler.onBound(addr);

                final ConnectionStateEvent changeState = new ConnectionStateEvent();

                changeState.online = true;
                changeState.client = this.client;

                new PresenceStatus(0);

                this.client.queueEvent(changeState);

                break;

            case 10:
                this.connectionHandler.startSession();
                break;

            case 12:
                this.connectionHandler.restartStream();
                break;

            case 13:

                // The same disconnect sequence as the host check in case 4: notify the client,
                // then call closeWithError().
                final ConnectionStateEvent ev = new ConnectionStateEvent();

                ev.online = false;
                ev.client = this.client;
                this.client.queueEvent(ev);

                this.connectionHandler.closeWithError();
                break;

            case 0: // buddy presence
                this.handleBuddyStatus((BuddyStatus) event);

                break;

            case 8: // shared status message
                System.out.println("nilo varga xmppmanager "
                        + "case XMPPEvent.SHARED_STATUS_MESSAGE: "
                        + "invoked");

                event2Send = new KeyedValue();
                event2Send.name = "sharedstatus";

                event2Send.value = event;
                this.client.queueEvent(event2Send);

                break;

            case 19: // challenge
                // Id 19 must carry a Request, or the cast fails.
                final Request reqObj = (Request) event;

                System.out.println("CHALLENGE");

                System.out.println("CHALLENGE " + reqObj.content);
                System.out.println("CHALLENGE ID" + reqObj.id);

                // An encoding failure is printed and swallowed; no event reaches the client and
                // the connection is left as is.
                try {
                    this.connectionHandler.answerChallenge(reqObj);
                } catch (final UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;

            case 7:
                // Id 7 must carry a HistoryEvent; it goes straight to the data store.
                this.dataStore.handleEvent((HistoryEvent) event);

                break;

           default:
                this.connectionHandler.onOtherEvent();
                break;
        }
    }

    /**
     * Releases the managers.
     */
    public final void close() {
        // Each manager is released once and its field nulled, so a second close does nothing.
        if (this.dataStore != null) {
            this.dataStore.close();
            this.dataStore = null;
        }

        if (this.presence != null) {
            this.presence.clear();
            this.presence = null;
        }

        if (this.connectionHandler != null) {
            this.connectionHandler.release();
            this.connectionHandler = null;
        }

        if (this.blockList != null) {
            this.blockList.release();
            this.blockList = null;
        }

        if (this.display != null) {
            this.display.dispose();
            this.display = null;
        }

        if (this.vCardFetcher != null) {
            this.vCardFetcher.close();
            this.vCardFetcher = null;
        }
    }
}

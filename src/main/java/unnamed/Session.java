package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Dispatches XMPP events to the client and holds the protocol managers.
 */
public final class Session {

    private ImClient client;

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

    public VCardFetcher roster;

    /**
     * Constructs a new instance of {@code Session}.
     *
     * @param manager    the connection the managers work on.
     * @param theClient  the client that receives the events.
     */
    public Session(final XmppConnection manager,
            final ImClient theClient) {
        this.client = theClient;

        // All managers share the one connection passed in.
        this.connectionHandler = new ConnectionHandler(manager);

        this.blockList = new BlockListManager(manager);
        this.presence = new PresenceManager(manager);
        this.dataStore = new DataStore(manager);

        this.display = new DisplayManager(manager);

        this.roster = new VCardFetcher(manager);
    }

    /**
     * Sends the presence get, then starts the data store and display command, in that order.
     */
    public final void start() {
        this.presence.sendGet();
        this.dataStore.a();
        this.display.sendCommand();
    }

    private void handleBuddyStatus(final BuddyStatus buddyStatus) {
        // A null presence or "unavailable" becomes buddyStatus. The three subscription types
        // become buddyAuthorize. Any other presence type is dropped.
        if (buddyStatus.type == null
                || buddyStatus.type.wireName.equals("unavailable")) {
            final KeyedValue toClient = new KeyedValue();
            toClient.name = "buddyStatus";
            toClient.value = buddyStatus;
            this.client.a(toClient);
        } else if (buddyStatus.type.wireName.equals("subscribed")
                || buddyStatus.type.wireName.equals("unsubscribed")
                || buddyStatus.type.wireName.equals("subscribe")) {
            final KeyedValue toClient = new KeyedValue();
            toClient.name = "buddyAuthorize";
            toClient.value = buddyStatus;
            this.client.a(toClient);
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
        System.out.println("----XMPPManager onEvent: eventType=" + id);

        KeyedValue event2Send = null;

        // Unlisted ids go to connectionHandler.e(). Id 17 is only logged.
        switch (id) {

            case 18: // connection error
                System.out
                        .println("XMPPManager.CONNECTION_ERROR received");

                event2Send = new KeyedValue();
                event2Send.name = "connectionError";

                event2Send.value = event;
                this.client.a(event2Send);

                break;

            case 17: // stream error
                System.out
                        .println("XMPPManager.STREAM_ERROR received");
                break;

            case 1: // roster received
                // The block list sees the roster first. The refresh itself runs later from the
                // client's event queue.
                this.blockList.sendPresence((Presence) event);
                final Presence presence1 = (Presence) event;

                System.out.println("--- number of roster contacts="
                        + presence1.items.size());

                final RefreshListCommand command1 = new RefreshListCommand();
                command1.client = this.client;
                command1.rosterHolder = (Presence) event;

                this.client.queueEvent(command1);

                break;

            case 2: // own display name
                System.out.println("Tomas XMPPManager UserSettings ");

                event2Send = new KeyedValue();
                event2Send.name = "myDisplayName";

                event2Send.value = event;
                this.client.a(event2Send);
                break;

            case 3: // display image
                event2Send = new KeyedValue();
                event2Send.name = "displayImage";

                event2Send.value = event;
                this.client.a(event2Send);
                break;

            case 4: // message received

                // Messages lacking from or a body are dropped without any event.
                if (((Message) event).from != null &&
                        ((Message) event).getBody() != null) {
                    System.out
                            .println("--XMPPManager Message received");

                    System.out.println("MARLOWE "
                            + ((Message) event).from);
                    // A message from this literal host first reports disconnection and calls d().
                    // The message is still delivered afterwards.
                    if (((Message) event).from
                            .equalsIgnoreCase("chat.facebook.com"
                                    .trim())) {

                        final ConnectionStateEvent changeState = new ConnectionStateEvent();

                        changeState.a = false;
                        changeState.b = this.client;
                        this.client.a(changeState);

                        this.connectionHandler.d();
                    }

                    event2Send = new KeyedValue();
                    event2Send.name = "message";

                    event2Send.value = event;
                    this.client.a(event2Send);
                }

                break;

            case 9:
                this.connectionHandler.a();

                break;

            case 11: // authorized, the event is the JID
                final String addr = (String) event;

                System.out.println("JID=" + addr);

                // The handler receives the JID before the client is told it is connected.
                this.connectionHandler.a(addr);

                final ConnectionStateEvent changeState = new ConnectionStateEvent();

                changeState.a = true;
                changeState.b = this.client;

                final int mode = 0;

                new PresenceStatus(mode);

                this.client.a(changeState);

                break;

            case 10:
                this.connectionHandler.b();
                break;

            case 12:
                this.connectionHandler.c();
                break;

            case 13:

                // The same disconnect sequence as the host check in case 4: notify the client,
                // then call d().
                final ConnectionStateEvent ev = new ConnectionStateEvent();

                ev.a = false;
                ev.b = this.client;
                this.client.a(ev);

                this.connectionHandler.d();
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
                this.client.a(event2Send);

                break;

            case 19: // challenge
                final Request reqObj = (Request) event;

                System.out.println("CHALLENGE");

                System.out.println("CHALLENGE " + reqObj.content);
                System.out.println("CHALLENGE ID" + reqObj.id);

                try {
                    // Encoding failures are only printed. No event reaches the client.
                    this.connectionHandler.a(reqObj);
                } catch (final UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;

            case 7:
                this.dataStore.a((HistoryEvent) event);

                break;

           default:
                this.connectionHandler.e();
                break;
        }
    }

    /**
     * Releases the managers.
     */
    public final void close() {
        // Each manager is released once and then nulled, so a second close does nothing.
        if (this.dataStore != null) {
            this.dataStore.b();
            this.dataStore = null;
        }

        if (this.presence != null) {
            this.presence.clear();
            this.presence = null;
        }

        if (this.connectionHandler != null) {
            this.connectionHandler.f();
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

        if (this.roster != null) {
            this.roster.close();
            this.roster = null;
        }
    }
}

/*
 * Accepts a contact's subscription by sending a SUBSCRIBED presence to it, adding a default domain
 * to bare names; an IOException is reported to the UI entry with Integer.MAX_VALUE and the
 * exception message.
 */
package unnamed;

import java.io.IOException;

public final class SubscribeCommand extends ClientAware implements Executable {
    public SubscribeCommand() {
        name = "";
    }

    @SuppressWarnings("boxing")
    public final void execute() throws InterruptedException {
        try {
            this.subscribe();
        } catch (final IOException e) {
            this.client.ui.updateEntry(this.contact, this.name, Integer.MAX_VALUE,
                    e.getMessage());
        }
    }

    public XmppConnection connection;
    public PresenceManager presence;
    public String contact;
    public String name;

    @SuppressWarnings("boxing")
    public final void subscribe() throws InterruptedException, IOException {
        // Connection and presence manager are re-read from the client on each call, so client and
        // contact must be set before execute.
        connection = this.client.session;
        presence = connection.getPresenceManager();
        System.out.println("----AcceptContact contact=" + contact);
        // bare user name: append the default domain
        if (contact.indexOf("@") == -1) {
            contact = contact + ResourceStrings.get(70);
        }
        presence.sendPresenceTo(PresenceType.SUBSCRIBED, contact);
    }
}

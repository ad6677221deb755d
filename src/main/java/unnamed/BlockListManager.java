/*
 * Keeps a local list of blocked contacts for one connection and exchanges block-list IQ stanzas
 * over that connection. requestBlockList sends a GET query. acknowledge answers any incoming query
 * that is not itself a result with an empty RESULT stanza carrying the query's id. addBlocked and
 * removeBlocked match contacts by key, and a removal also sends a presence probe for that key.
 * release drops the connection reference and empties the list; nothing here sets the connection
 * again.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class BlockListManager
{
    private XmppConnection connection;
    public Vector blockedContacts;
    
    public BlockListManager(final XmppConnection connection) {
        this.connection = connection;
        this.blockedContacts = new Vector();
    }
    
    public final void requestBlockList() {
        RosterQuery presence;
        (presence = new RosterQuery()).type = IqType.GET;
        this.connection.sendPacket(presence);
    }
    
    public final void acknowledge(final RosterQuery presence) {
        // Only non-RESULT queries get a reply, so a result coming back is not answered again.
        if (presence.type.equals(IqType.RESULT)) {
            return;
        }
        // The body is empty, so only the envelope fields set below (from, type, id, to) carry
        // information.
        final IqStanza reply = new IqStanza() {
        	@Override
            public final String getBody() {
                return "";
            }
        };
        reply.from = this.connection.boundJid;
        reply.type = IqType.RESULT;
        // Reusing the incoming id lets the other side pair this reply with its query.
        reply.id = presence.getId();
        // The recipient is a fixed server host, not the sender of the query.
        reply.to = "chat.facebook.com";
        this.connection.sendPacket(reply);
    }
    
    /**
     * Takes an Object but casts it to Contact, so any other type throws ClassCastException. A
     * contact whose key is already listed is not added again: adding a second Contact with key "a"
     * after one with key "a" leaves one entry.
     */
    public final void addBlocked(final Object o) {
        final Contact contact = (Contact) o;
        final Enumeration<Contact> elements = this.blockedContacts.elements();
        
        while (true) {
            if (!elements.hasMoreElements()) {
                this.blockedContacts.addElement(o);
                return;
            }
            if (!elements.nextElement().getKey().equals(contact.getKey())) {
                continue;
            }
            return;
        }
    }
    
    /**
     * Every entry whose key matches is removed. Each removal sends a PROBE presence for the
     * contact's key, which asks for that contact's current presence again.
     */
    public final void removeBlocked(final Object o) {
        final Contact contact = (Contact) o;
        final Enumeration<Contact> elements = this.blockedContacts.elements();
        
        while (elements.hasMoreElements()) {
            final Contact blocked;
            if (!(blocked = elements.nextElement()).getKey().equals(contact.getKey())) {
                continue;
            }
            this.blockedContacts.removeElement(blocked);
            this.connection.getPresenceManager().sendContactPresence(PresenceType.PROBE, contact.getKey());
        }
    }
    
    /**
     * Empties the list but keeps the connection, unlike release.
     */
    public final void clear() {
        if (this.blockedContacts == null) {
            System.out.println("here123 No Blocked contacts");
            return;
        }
        this.blockedContacts.removeAllElements();
    }
    
    public final void release() {
        this.connection = null;
        this.clearVector(this.blockedContacts);
    }
    
    private void clearVector(final Vector vector) {
        if (vector != null) {
            vector.removeAllElements();
        }
    }
}

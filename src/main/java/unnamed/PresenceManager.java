/*
 * Sends presence stanzas and shared-status IQ queries over one XmppConnection. The setters store
 * the escaped status text and a show index, then call broadcastPresence. It records the text in
 * the history for the current mode and sends a SET query with that text, the show mode ("default"
 * or "dnd"), the invisible flag and both history lists. These values persist between calls, so
 * setInvisible resends the last text. clear drops the connection, the histories and the text.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class PresenceManager
{
    /**
     * Static and shared by all instances; the first constructor call fills it with codes 0 to 3.
     */
    private static final Hashtable typeCodes = new Hashtable();
    private Vector dndHistory;
    private Vector defaultHistory;
    private XmppConnection connection;
    private String encodedStatus;
    /**
     * The setters store 0 for default and 1 for dnd; showTypeFor also maps 2 and 3.
     */
    private int showIndex;
    private boolean invisible;
    
    public PresenceManager(XmppConnection con)
    {
        this.connection = con;
        if (PresenceManager.typeCodes.size() == 0)
        {
            PresenceManager.typeCodes.put(ShowType.CHAT, new Integer(0));
            PresenceManager.typeCodes.put(ShowType.DND, new Integer(1));
            PresenceManager.typeCodes.put(ShowType.AWAY, new Integer(2));
            PresenceManager.typeCodes.put(ShowType.XA, new Integer(3));
        }
    }
    
    /**
     * Asks for the current shared status with a GET query to the connection's full JID.
     */
    public final void sendGet()
    {
        SharedStatusQuery query = new SharedStatusQuery();
        query.type = IqType.GET;
        query.to = this.connection.fullJid;
        this.connection.sendPacket(query);
    }
    
    /**
     * status must not be null. Escaping runs first so broadcastPresence sends and records the
     * escaped text.
     */
    public final void setAvailableStatus(String status)
    {
        this.escapeStatus(status);
        this.showIndex = 0;
        this.broadcastPresence();
    }
    
    public final void sendUnavailable()
    {
        this.sendPresenceType(PresenceType.UNAVAILABLE);
    }
    
    public final void setDndStatus(String status)
    {
        this.escapeStatus(status);
        this.showIndex = 1;
        this.broadcastPresence();
    }
    
    /**
     * Resends the full shared status with the current text and the invisible flag.
     */
    public final void setInvisible(boolean invisible)
    {
        this.invisible = invisible;
        this.broadcastPresence();
    }
    
    /**
     * A null type leaves the packet's own default type in place. Every type except UNAVAILABLE,
     * including null because equals(null) is false, gets the current show and escaped status.
     */
    public final void sendPresenceType(PresenceType type)
    {
        BuddyStatus presence = new BuddyStatus();
        if (type != null)
        {
            presence.type = type;
        }
    
        if (!PresenceType.UNAVAILABLE.equals(type))
        {
            presence.show = this.showTypeFor(this.showIndex);
            if (this.encodedStatus != null)
            {
                presence.statusText = this.encodedStatus;
            }
        }
    
        this.connection.sendPacket(presence);
    }
    
    /**
     * Sends a presence to one contact with no show or status text, and logs the recipient before
     * and after.
     */
    public final void sendContactPresence(PresenceType presenceType, String to)
    {
        System.out.println(new StringBuffer("GTalk PresenceManager contactPresence userName =").append(to).toString());
        BuddyStatus presence = new BuddyStatus();
        if (presenceType != null)
        {
            presence.type = presenceType;
        }
    
        presence.to = to;
        this.connection.sendPacket(presence);
        System.out.println(new StringBuffer("GTalk PresenceManager contactPresence  End userName =").append(to).toString());
    }
    
    /**
     * Unlike sendContactPresence, it always assigns type, even when null, and does no logging.
     */
    public final void sendPresenceTo(PresenceType presenceType, String to)
    {
        BuddyStatus presence = new BuddyStatus();
        presence.type = presenceType;
        presence.to = to;
        this.connection.sendPacket(presence);
    }
    
    /**
     * Any index other than 1 to 3, including the 0 set by setAvailableStatus, gives AVAILABLE.
     */
    private ShowType showTypeFor(int showIndex)
    {
        ShowType showType = null;
        switch (showIndex)
        {
            case 1:
            {
                showType = ShowType.DND;
                break;
            }
            case 2:
            {
                showType = ShowType.AWAY;
                break;
            }
            case 3:
            {
                showType = ShowType.XA;
                break;
            }
            default:
            {
                showType = ShowType.AVAILABLE;
                break;
            }
        }
        return showType;
    }
    
    // keeps at most the three most recent distinct statuses
    private void addToHistory(Vector history)
    {
        // A status already in the list is not moved. With B, C, D stored, setting B again changes
        // nothing, while adding E drops B.
        if (history != null && this.encodedStatus != null && !history.contains(this.encodedStatus))
        {
            history.addElement(this.encodedStatus);
            if (history.size() > 3)
            {
                history.removeElementAt(0);
            }
        }
    }
    
    /**
     * The history is updated before the query is built, so the lists sent include the text just
     * set. Each list is created on first use, so one that has never been used goes out as null.
     */
    private void broadcastPresence()
    {
        String show = null;
        if (this.showIndex == 1)
        {
            show = "dnd";
            if (this.dndHistory == null)
            {
                this.dndHistory = new Vector();
            }
    
            this.addToHistory(this.dndHistory);
        }
        else
        {
            show = "default";
            if (this.defaultHistory == null)
            {
                this.defaultHistory = new Vector();
            }
    
            this.addToHistory(this.defaultHistory);
        }
    
        SharedStatusQuery query = new SharedStatusQuery();
        query.show = show;
        query.status = this.encodedStatus;
        query.invisible = this.invisible;
        query.type = IqType.SET;
        // The query id is the connection's bound JID.
        query.id = this.connection.boundJid;
        query.to = this.connection.fullJid;
        query.defaultStatuses = this.defaultHistory;
        query.dndStatuses = this.dndHistory;
        this.connection.sendPacket(query);
    }
    
    public final void clear()
    {
        this.connection = null;
        if (this.dndHistory != null)
        {
            this.dndHistory.removeAllElements();
            this.dndHistory = null;
        }
    
        if (this.defaultHistory != null)
        {
            this.defaultHistory.removeAllElements();
            this.defaultHistory = null;
        }
    
        this.encodedStatus = null;
    }
    
    /**
     * Escapes the five XML special characters; status must not be null. Example: a<b & "c" becomes
     * a&lt;b &amp; &quot;c&quot;.
     */
    private void escapeStatus(String status)
    {
        StringBuffer encoded = new StringBuffer();
        int index = 0;
        while (index < status.length())
        {
            if (status.charAt(index) == '&')
            {
                encoded.append("&amp;");
            }
            else if (status.charAt(index) == '<')
            {
                encoded.append("&lt;");
            }
            else if (status.charAt(index) == '>')
            {
                encoded.append("&gt;");
            }
            else if (status.charAt(index) == '"')
            {
                encoded.append("&quot;");
            }
            else if (status.charAt(index) == '\'')
            {
                encoded.append("&#39;");
            }
            else
            {
                encoded.append(status.charAt(index));
            }
            index++;
        }
    
        this.encodedStatus = encoded.toString();
    }
}

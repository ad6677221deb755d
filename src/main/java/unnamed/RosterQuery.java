package unnamed;

import java.util.Vector;

/**
 * The roster query (jabber:iq:roster): an empty query to ask for it, the items when it arrives.
 */
public final class RosterQuery extends IqStanza {
  public Vector items = new Vector();

  public final void addItem(RosterItem item) {
    items.addElement(item);
  }

  public final String getBody() {
    return "<query xmlns=\"jabber:iq:roster\"/>";
  }
}

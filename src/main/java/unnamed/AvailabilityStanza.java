package unnamed;

/**
 * Opens (true) or closes (false) the XML stream.
 */
public final class AvailabilityStanza extends Packet {
  private boolean open;

  public AvailabilityStanza(boolean open) {
    this.open = open;
  }

  public final String toXml() {
    if (!open)
      return "</stream:stream>";
    return "<?xml version='1.0'?><stream:stream to='chat.facebook.com' xmlns='jabber:client'"
        + " xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>";
  }
}

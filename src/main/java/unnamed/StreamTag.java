/*
 * Builds the XML that opens or closes the client stream, chosen once by the constructor's flag.
 */
package unnamed;

/**
 * Opens (true) or closes (false) the XML stream.
 */
public final class StreamTag extends Packet {
  private boolean open;

  public StreamTag(boolean open) {
    this.open = open;
  }

  public final String toXml() {
    // Closing needs only the end tag, without the XML declaration.
    if (!open)
      return "</stream:stream>";
    return "<?xml version='1.0'?><stream:stream to='chat.facebook.com' xmlns='jabber:client'"
        + " xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>";
  }
}

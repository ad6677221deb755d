package unnamed;

/**
 * A SASL challenge (in) or response (out); content is the base64 text, null when empty.
 */
public final class Request extends Packet {
  public String content;

  public final String toXml() {
    if (content == null || content.length() == 0)
      return "<response xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"/>";
    return "<response xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\">" + content + "</response>";
  }
}

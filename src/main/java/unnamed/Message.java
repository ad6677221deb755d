package unnamed;

/**
 * A message stanza. Outgoing messages are always of type chat.
 */
public final class Message extends Packet {
  public MessageType type;
  public String lang;
  public String subject;
  public String thread;
  private String body;

  /**
   * With escape set the body is stored XML-escaped, ready to be sent.
   */
  public final void setBody(String body, boolean escape) {
    this.body = escape ? escapeXml(body) : body;
  }

  public final String getBody() {
    return body;
  }

  public final String toXml() {
    return "<message id=\"" + getId() + "\" to=\"" + to + "\" type=\"chat\"><body>" + body
        + "</body></message>";
  }

  private static String escapeXml(String s) {
    StringBuffer out = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
      case '&': out.append("&amp;"); break;
      case '<': out.append("&lt;"); break;
      case '>': out.append("&gt;"); break;
      case '"': out.append("&quot;"); break;
      case '\'': out.append("&apos;"); break;
      default: out.append(c);
      }
    }
    return out.toString();
  }
}

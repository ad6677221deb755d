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
    this.body = escape ? SharedStatusQuery.escapeXml(body) : body;
  }

  public final String getBody() {
    return body;
  }

  public final String toXml() {
    return "<message id=\"" + getId() + "\" to=\"" + to + "\" type=\"chat\"><body>" + body
        + "</body></message>";
  }
}

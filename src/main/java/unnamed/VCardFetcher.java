package unnamed;

/**
 * Fetches vCards: requestVCard asks for the vCard of a JID, and the result comes back as a
 * DisplayImageMessage.
 */
public final class VCardFetcher {
  private XmppConnection connection;

  public VCardFetcher(XmppConnection connection) {
    this.connection = connection;
  }

  public final void requestVCard(String jid) {
    IqStanza query = new IqStanza() {
      public final String getBody() {
        return "<vCard xmlns=\"vcard-temp\"/>";
      }
    };
    query.type = IqType.GET;
    query.to = jid;
    connection.sendPacket(query);
  }

  public final void close() {
    connection = null;
  }
}

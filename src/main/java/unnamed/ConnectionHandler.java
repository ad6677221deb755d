package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * Answers the stream events of one connection: the SASL DIGEST-MD5 challenges, SASL success
 * (stream restart), bind, session and the bound JID, and auth failure.
 */
public final class ConnectionHandler {

  private static final String RESOURCE = "FacebookIMClient";
  private static final String HOST = "chat.facebook.com";

  private XmppConnection connection;

  public ConnectionHandler(XmppConnection connection) {
    this.connection = connection;
  }

  /** Bind feature: bind our resource. */
  public final void bindResource() {
    connection.sendPacket(new BindRequest(IqType.SET, null, RESOURCE));
  }

  /** Session feature: start the session. */
  public final void startSession() {
    IqStanza session = new IqStanza() {
      public final String getBody() {
        return "<session xmlns=\"urn:ietf:params:xml:ns:xmpp-session\"/>";
      }
    };
    session.type = IqType.SET;
    connection.sendPacket(session);
  }

  /** SASL success: restart the stream. */
  public final void restartStream() {
    connection.sendPacket(new StreamTag(true));
  }

  /** The bound JID: keep it and start the session's queries. */
  public final void onBound(String jid) {
    connection.setBoundJid(jid);
    connection.startSession();
  }

  /** Auth failed or the server sent us off: close, and report it for the UI. */
  public final void closeWithError() {
    // closeConnection releases this handler, which nulls the field.
    XmppConnection closed = connection;
    closed.closeConnection();
    closed.reportError(1, ResourceStrings.getString(1044));
  }

  public final void onOtherEvent() {
  }

  public final void release() {
    connection = null;
  }

  /**
   * A DIGEST-MD5 challenge (RFC 2831). The first one carries the nonce and gets the digest
   * response; the second one carries rspauth and gets an empty response.
   */
  public final void answerChallenge(Request challenge) throws UnsupportedEncodingException {
    Hashtable values = new Hashtable();
    if (challenge.content != null) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try {
        new Base64Codec().decode(challenge.content, out);
      } catch (IOException e) {
      }
      String text = new String(out.toByteArray(), "UTF-8");
      // comma-separated k=v or k="v"
      int i = 0;
      while (i < text.length()) {
        int eq = text.indexOf('=', i);
        if (eq < 0)
          break;
        String key = text.substring(i, eq).trim();
        int end;
        if (eq + 1 < text.length() && text.charAt(eq + 1) == '"') {
          end = text.indexOf('"', eq + 2);
          values.put(key, text.substring(eq + 2, end));
          end = text.indexOf(',', end);
        } else {
          end = text.indexOf(',', eq);
          values.put(key, text.substring(eq + 1, end < 0 ? text.length() : end));
        }
        if (end < 0)
          break;
        i = end + 1;
      }
    }

    Request response = new Request();
    if (values.get("rspauth") == null) {
      String nonce = (String) values.get("nonce");
      String realm = (String) values.get("realm");
      if (realm == null)
        realm = HOST;
      String cnonce = JidUtil.randomString(16);
      String digestUri = "xmpp/" + HOST;
      byte[] secret = md5((connection.userName + ":" + realm + ":" + connection.password).getBytes("UTF-8"));
      byte[] tail = (":" + nonce + ":" + cnonce).getBytes("UTF-8");
      byte[] a1 = new byte[secret.length + tail.length];
      System.arraycopy(secret, 0, a1, 0, secret.length);
      System.arraycopy(tail, 0, a1, secret.length, tail.length);
      String ha2 = hex(md5(("AUTHENTICATE:" + digestUri).getBytes("UTF-8")));
      String digest = hex(md5((hex(md5(a1)) + ":" + nonce + ":00000001:" + cnonce + ":auth:" + ha2)
          .getBytes("UTF-8")));
      byte[] reply = ("username=\"" + connection.userName + "\",realm=\"" + realm + "\",nonce=\"" + nonce
          + "\",cnonce=\"" + cnonce + "\",nc=00000001,qop=auth,digest-uri=\"" + digestUri
          + "\",response=" + digest + ",charset=utf-8").getBytes("UTF-8");
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try {
        new Base64Codec().encode(reply, 0, reply.length, out);
      } catch (IOException e) {
      }
      response.content = new String(out.toByteArray());
    }
    connection.sendData(response);
  }

  private static byte[] md5(byte[] data) {
    Md5Digest md5 = new Md5Digest();
    md5.updateRange(data, 0, data.length);
    return md5.digest();
  }

  private static String hex(byte[] data) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < data.length; i++)
      sb.append(Integer.toHexString((data[i] & 0xff) | 0x100).substring(1));
    return sb.toString();
  }
}

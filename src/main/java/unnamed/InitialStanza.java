/*
 * A packet whose XML is the same fixed SASL auth element every time.
 */
package unnamed;

/**
 * Starts SASL DIGEST-MD5 authentication.
 */
public final class InitialStanza extends Packet {
  public final String toXml() {
    return "<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='DIGEST-MD5'/>";
  }
}

package unnamed;

/**
 * A presence stanza, in and out. A null type means available.
 */
public final class BuddyStatus extends Packet {
  public String xmlns;
  public PresenceType type;
  public ShowType show;
  /** Sent as is: PresenceManager escapes it beforehand. */
  public String statusText;
  public int priority;
  /** The vcard-temp:x:update photo hash. */
  public String avatarHash;

  /**
   * Available has no type attribute on the wire and no show value, so neither is written for it.
   */
  public final String toXml() {
    StringBuffer sb = new StringBuffer("<presence");
    if (to != null)
      sb.append(" to=\"").append(to).append('"');
    if (type != null && !PresenceType.AVAILABLE.equals(type))
      sb.append(" type=\"").append(type.wireName).append('"');
    sb.append('>');
    if (show != null && !ShowType.AVAILABLE.equals(show))
      sb.append("<show>").append(show.wireName).append("</show>");
    if (statusText != null)
      sb.append("<status>").append(statusText).append("</status>");
    return sb.append("</presence>").toString();
  }
}

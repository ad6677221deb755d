/*
 * Defines the five message types as shared instances and maps attribute text back to them through
 * a static table. Because each value has exactly one instance, callers can compare types by
 * identity.
 */
package unnamed;

import java.util.Hashtable;

/** The type of the <code>type</code> attribute of a message. */
public final class MessageType {

  public static final MessageType CHAT = new MessageType("chat");
  public static final MessageType ERROR = new MessageType("error");
  public static final MessageType GROUPCHAT = new MessageType("groupchat");
  public static final MessageType HEADLINE = new MessageType("headline");
  public static final MessageType NORMAL = new MessageType("normal");

  /**
   * Static initializers run in textual order, so the constants already exist when the block below
   * fills this table.
   */
  private static final Hashtable lookup = new Hashtable();

  static {
    lookup.put("chat", CHAT);
    lookup.put("error", ERROR);
    lookup.put("groupchat", GROUPCHAT);
    lookup.put("headline", HEADLINE);
    lookup.put("normal", NORMAL);
  }

  private String value;

  private MessageType(String type) {
    this.value = type;
  }

  /**
   * Returns the shared instance, or null for an unknown value.
   */
  public static final MessageType fromValue(String type) {
    // The lookup is case-sensitive, so "Chat" gives null.
    return (MessageType)lookup.get(type);
  }

  public final String toString() {
    return this.value;
  }
}

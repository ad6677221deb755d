package unnamed;

import java.util.Hashtable;

/** The type of the "ask" attribute of an roster item. */
public final class SubscribeAction {
  /**
   * Only these two ask values are recognised. fromValue returns null for anything else and throws
   * on a null argument.
   */
  public static final SubscribeAction SUBSCRIBE = new SubscribeAction("subscribe");
  public static final SubscribeAction UNSUBSCRIBE = new SubscribeAction("unsubscribe");
  
  private static final Hashtable lookup = new Hashtable();
  
  static {
    // Keys must match each constant's value exactly, since lookup is case-sensitive.
    lookup.put("subscribe", SUBSCRIBE);
    lookup.put("unsubscribe", UNSUBSCRIBE);
  }
 
  private String value;
  
  private SubscribeAction(String type) {
    this.value = type;
  }

  /**
   * Looks up a SubscribeAction from a String
   * @param type The SubscribeAction as a String
   * @return The SubscribeAction object, or null if the value is unknown
   */
  public static final SubscribeAction fromValue(String type) {
    return (SubscribeAction)lookup.get(type);
  }
  
  public final String toString() {
    return this.value;
  }
  
}

package unnamed;

import java.util.Hashtable;

/** The type of the <code>subscription</code> attribute of an roster item. */
public final class SubscriptionType {
  /** The "none" subscription type. */
  public static final SubscriptionType NONE  = new SubscriptionType("none");
  /** The "to" subscription type. */
  public static final SubscriptionType TO    = new SubscriptionType("to");
  /** The "from" subscription type. */
  public static final SubscriptionType FROM  = new SubscriptionType("from");
  /** The "both" subscription type. */
  public static final SubscriptionType BOTH  = new SubscriptionType("both");
  /** The "remove" subscription type. */
  public static final SubscriptionType REMOVE = new SubscriptionType("remove");
  
  /**
   * Maps attribute text to the shared constants above. It is filled in the static block, which
   * runs after the constants exist.
   */
  private static final Hashtable lookup = new Hashtable();
  
  static {
    // Keys must equal each constant's value. A mismatch would make fromValue return null for that
    // value.
    lookup.put("none", NONE);
    lookup.put("to", TO);
    lookup.put("from", FROM);
    lookup.put("both", BOTH);
    lookup.put("remove", REMOVE);
  }
  
  private String value;
  
  // private constructor
  private SubscriptionType(String type) {
    this.value = type;
  }
  
  /**
   * Looks up the subscription type for the given attribute value.
   * @param type The attribute value.
   * @return The existing SubscriptionType instance, or null if the value is unknown.
   */
  public static final SubscriptionType fromValue(String type) {
    // Throws NullPointerException for a null argument, because Hashtable rejects null keys.
    return (SubscriptionType)lookup.get(type);
  }
  
  public final String toString() {
    return this.value;
  }
  
}

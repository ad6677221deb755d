package unnamed;

import java.util.Hashtable;

/** The type of the <code>type</code> attribute of an error element. */
public final class ErrorType {
  
  public static final ErrorType CANCEL  = new ErrorType("cancel");
  public static final ErrorType CONTINUE = new ErrorType("continue");
  public static final ErrorType MODIFY  = new ErrorType("modify");
  public static final ErrorType AUTH  = new ErrorType("auth");
  public static final ErrorType WAIT = new ErrorType("wait");
  
  private static final Hashtable lookup = new Hashtable();
  
  static {
    lookup.put("cancel", CANCEL);
    lookup.put("continue", CONTINUE);
    lookup.put("modify", MODIFY);
    lookup.put("auth", AUTH);
    lookup.put("wait", WAIT);
  }
  
  private String value;
  
  /**
   * The constructor is public, so instances outside the lookup table can exist. There is no equals
   * override, so == matches only the shared constants.
   */
  public ErrorType(String type) {
    this.value = type;
  }
  
  /**
   * Looks up the error type for the given attribute value.
   * @param type The attribute value.
   * @return The existing ErrorType instance, or null if the value is unknown.
   */
  public static final ErrorType fromValue(String type) {
    // Returns null for unknown text, and throws on a null argument.
    return (ErrorType)lookup.get(type);
  }
  
  public final String toString() {
    return this.value;
  }
  
}

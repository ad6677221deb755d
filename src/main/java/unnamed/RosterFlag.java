package unnamed;

import java.util.Hashtable;

/**
 * Fixed set of roster flag values. fromValue returns only these three shared instances, and equals
 * compares by value.
 */
public final class RosterFlag {
  public static final RosterFlag PINNED = new RosterFlag("P");
  public static final RosterFlag BLOCKED = new RosterFlag("B");
  public static final RosterFlag HIDDEN = new RosterFlag("H");
  
  // lookup table
  private static final Hashtable lookup = new Hashtable();
  
  static {
    // This block runs after the constants above are initialised, so no null is put. Hashtable
    // would throw on a null value.
    lookup.put("P", PINNED); 
    lookup.put("B", BLOCKED);
    lookup.put("H", HIDDEN);
  }
  
  private String value;
  
  // private constructor
  private RosterFlag(String type) {
    this.value = type;
  }
  
  /**
   * Looks up the roster flag for the given attribute value.
   * @param type The attribute value.
   * @return The existing RosterFlag instance, or null if the value is unknown.
   */
  public static final RosterFlag fromValue(String type) {
    // Hashtable.get throws NullPointerException on a null key, so callers must check for null
    // first.
    return (RosterFlag)lookup.get(type);
  }
  
  public final String toString() {
    return this.value;
  }

  /**
   * Returns wether another object is equal to this one.
   * 
   * @param obj The object to test.
   * @return <code>true</code> if and only if the two objects are strictly equal.
   */
  public final boolean equals(Object obj) {
    if (obj == null)
        return false;
    if (getClass() != obj.getClass())
        return false;
    final RosterFlag other = (RosterFlag) obj;
    if ((this.value == null) ? (other.value != null) : !this.value.equals(other.value))
        return false;
    return true;
  }

  public final int hashCode() {
    // Derived only from value, which keeps it consistent with equals.
    int hash = 7;
    hash = 37 * hash + (this.value != null ? this.value.hashCode() : 0);
    return hash;
  }
}

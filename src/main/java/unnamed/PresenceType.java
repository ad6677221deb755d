/*
 * Constants for the eight presence stanza types, each wrapping the wire name used in the type
 * attribute. fromWireName returns the shared instance for a received name, or null for an unknown
 * one. equals compares only the class and the wire name, so two instances with the same name are
 * equal. hashCode is built from that same name, which keeps the two consistent for Hashtable keys.
 * PresenceManager relies on equals when it tests for UNAVAILABLE.
 */
package unnamed;

import java.util.Hashtable;

public final class PresenceType
{
    public static final PresenceType AVAILABLE = new PresenceType("available");
    public static final PresenceType UNAVAILABLE = new PresenceType("unavailable");
    public static final PresenceType SUBSCRIBE = new PresenceType("subscribe");
    public static final PresenceType SUBSCRIBED = new PresenceType("subscribed");
    public static final PresenceType UNSUBSCRIBE = new PresenceType("unsubscribe");
    public static final PresenceType UNSUBSCRIBED = new PresenceType("unsubscribed");
    public static final PresenceType PROBE = new PresenceType("probe");
    public static final PresenceType ERROR = new PresenceType("error");
    /**
     * Declared after the constants, so all eight exist when the static block below puts them in by
     * name.
     */
    private static final Hashtable typeByName = new Hashtable();
    public String wireName;
    
    static
    {
        PresenceType.typeByName.put("available", PresenceType.AVAILABLE);
        PresenceType.typeByName.put("unavailable", PresenceType.UNAVAILABLE);
        PresenceType.typeByName.put("subscribe", PresenceType.SUBSCRIBE);
        PresenceType.typeByName.put("subscribed", PresenceType.SUBSCRIBED);
        PresenceType.typeByName.put("unsubscribe", PresenceType.UNSUBSCRIBE);
        PresenceType.typeByName.put("unsubscribed", PresenceType.UNSUBSCRIBED);
        PresenceType.typeByName.put("probe", PresenceType.PROBE);
        PresenceType.typeByName.put("error", PresenceType.ERROR);
    }
    
    private PresenceType(String wireName)
    {
        this.wireName = wireName;
    }
    
    public final String toString()
    {
        return this.wireName;
    }
    
    public static final PresenceType fromWireName(String s)
    {
        return (PresenceType) PresenceType.typeByName.get(s);
    }
    
    public final boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }
        else if (this.getClass() != o.getClass())
        {
            return false;
        }
        else
        {
            PresenceType type = (PresenceType) o;
            if (this.wireName == null ? type.wireName != null : !this.wireName.equals(type.wireName))
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * The seed works out to 29 * 0 + 7 = 7, and the result is 7 * 29 = 203 plus the name's hash. A
     * null name gives 203.
     */
    public final int hashCode()
    {
        int hash = 0;
        hash = (hash * 29 + 7);
        hash = (hash * 29 + (this.wireName != null ? this.wireName.hashCode(
        ) :
                0));
        return hash;
    }
}

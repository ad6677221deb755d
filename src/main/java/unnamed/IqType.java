/*
 * Constants for the four IQ stanza types, each carrying the wire name used in the type attribute.
 * fromWireName maps a received string to the shared instance and returns null for an unknown name.
 * equals and hashCode both go by wire name.
 */
package unnamed;

import java.util.Hashtable;

public final class IqType
{
    public static final IqType GET = new IqType("get");
    public static final IqType SET = new IqType("set");
    public static final IqType RESULT = new IqType("result");
    public static final IqType ERROR = new IqType("error");

    /**
     * Declared after the constants, so they already exist when the static block fills the map in
     * textual order.
     */
    private static final Hashtable byName = new Hashtable();
    public String wireName;
    
    static
    {
        IqType.byName.put("get", IqType.GET);
        IqType.byName.put("set", IqType.SET);
        IqType.byName.put("result", IqType.RESULT);
        IqType.byName.put("error", IqType.ERROR);
    }
    
    private IqType(String wireName)
    {
        this.wireName = wireName;
    }
    
    public static final IqType fromWireName(String s)
    {
        return (IqType) IqType.byName.get(s);
    }
    
    public final String toString()
    {
        return this.wireName;
    }
    
    public final boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }
        if (this.getClass() != o.getClass())
        {
            return false;
        }
        IqType iqType = (IqType) o;
        if (this.wireName == null ? iqType.wireName != null : !this.wireName.equals(iqType.wireName))
        {
            return false;
        }
        return true;
    }
    
    public final int hashCode()
    {
        int hash = 7;
        hash = 53 * hash + (this.wireName != null ? this.wireName.hashCode() : 0);
        return hash;
    }
}

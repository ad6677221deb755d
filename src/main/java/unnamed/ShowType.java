/*
 * Constants for the five show values of presence, each wrapping its wire name. fromWireName maps
 * names back to the shared instances and returns null for an unknown one. equals and hashCode go
 * by wire name, so the constants work as the Hashtable keys PresenceManager uses.
 */
package unnamed;

import java.util.Hashtable;

public final class ShowType
{
    public static final ShowType AVAILABLE = new ShowType("available");
    public static final ShowType AWAY = new ShowType("away");
    public static final ShowType CHAT = new ShowType("chat");
    public static final ShowType DND = new ShowType("dnd");
    public static final ShowType XA = new ShowType("xa");
    private static final Hashtable byName = new Hashtable();
    public String wireName;
    
    static
    {
        ShowType.byName.put("available", ShowType.AVAILABLE);
        ShowType.byName.put("away", ShowType.AWAY);
        ShowType.byName.put("chat", ShowType.CHAT);
        ShowType.byName.put("dnd", ShowType.DND);
        ShowType.byName.put("xa", ShowType.XA);
    }
    
    private ShowType(String wireName)
    {
        this.wireName = wireName;
    }
    
    public static final ShowType fromWireName(String s)
    {
        return (ShowType) ShowType.byName.get(s);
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
        else if (this.getClass() != o.getClass())
        {
            return false;
        }
        else
        {
            ShowType type = (ShowType) o;
            if (this.wireName == null ? type.wireName != null : !this.wireName.equals(type.wireName))
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * The seed is 7, and the result is 7 * 47 = 329 plus the name's hash. A null name gives 329.
     */
    public final int hashCode()
    {
        int hash = 0;
        hash = (hash * 47 + 7);
        hash = (hash * 47 + (this.wireName != null ? this.wireName.hashCode(
        ) :
                0));
        return hash;
    }
}

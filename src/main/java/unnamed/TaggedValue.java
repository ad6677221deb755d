/*
 * Plain holder that pairs an int kind with an arbitrary payload and an attribute table, all stored
 * by reference as given.
 */
package unnamed;

import java.util.Hashtable;

public final class TaggedValue {

    public int kind = 0;
    public Object payload;
    public Hashtable attributes;

    public TaggedValue(int inKind, Object inPayload, Hashtable inAttributes) {
        this.kind = inKind;
        this.payload = inPayload;
        this.attributes = inAttributes;
    }
}

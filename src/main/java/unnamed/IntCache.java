/*
 * Pairs a Hashtable of Integer keys and values with a Vector of keys in order of use. get and put
 * move a key to the end, and put evicts the key at the front once the cache is full.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Int-keyed cache of at most capacity entries; when full, put drops the least recently used one.
 * Not locked: callers lock.
 */
public final class IntCache {

    public int capacity;

    private final Hashtable values;

    // Keys, least recently used first.
    private final Vector order;

    public IntCache(int capacity) {
        this.capacity = capacity;
        values = new Hashtable(capacity);
        order = new Vector(capacity);
    }

    public final Object get(int key) {
        Integer k = new Integer(key);
        Object value = values.get(k);
        // A Hashtable cannot hold null values, so null here means a miss, and a miss leaves the
        // order unchanged.
        if (value != null) {
            order.removeElement(k);
            order.addElement(k);
        }
        return value;
    }

    public final void put(int key, Object value) {
        Integer k = new Integer(key);
        // The key is removed first, so replacing a key that is already stored evicts nothing.
        // Example: with capacity 2 and keys 1 and 2, put(1) leaves order [2], skips eviction and
        // ends with [2, 1].
        order.removeElement(k);
        // The size check keeps capacity 0 from reading an empty Vector. With capacity 0 the first
        // put stores one entry, and each later put with a new key evicts it.
        if (order.size() >= capacity && order.size() > 0) {
            values.remove(order.elementAt(0));
            order.removeElementAt(0);
        }
        values.put(k, value);
        order.addElement(k);
    }

    public final void remove(int key) {
        Integer k = new Integer(key);
        values.remove(k);
        order.removeElement(k);
    }

    public final void clear() {
        values.clear();
        order.removeAllElements();
    }

    public final int count() {
        return values.size();
    }

    public final boolean containsHash(int key) {
        return values.containsKey(new Integer(key));
    }

    public final boolean containsValue(Object value) {
        return values.contains(value);
    }

    public final void grow(int delta) {
        // Only capacity changes here. Lowering it shrinks the cache by at most one entry per later
        // put of a new key.
        capacity += delta;
    }
}

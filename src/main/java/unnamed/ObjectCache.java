/*
 * A Hashtable-based cache that by default wraps each value in a WeakReference, so an entry
 * vanishes once its value is collected elsewhere. In strong mode values are stored directly. Reads
 * and stores are guarded by a NamedLock. get removes an entry whose referent is gone, and each
 * weak store counts toward a threshold. When the count is reached, purge touches every key to drop
 * dead entries. An optional secondary IntCache keyed by key hash code answers misses, removal,
 * clear, contains and size. elements() always throws.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;

public final class ObjectCache extends Hashtable {

    private int threshold;
    private int accessCount = 0;
    private boolean strongRefs = false;
    private NamedLock lock = null;
    private IntCache secondaryCache = null;
    private int capacity = 0;

    public ObjectCache(int initialCapacity, boolean strongReferences) {
        super(initialCapacity);
        capacity = initialCapacity;
        this.strongRefs = strongReferences;
        lock = new NamedLock("ObjectCache.m_lock");
        if (!strongReferences) {
            // For example, a capacity of 20 gives 15, then 14, while a capacity of 8 gives 6,
            // which is raised to the minimum of 10. Strong mode sets 0, which turns purging off.
            threshold = ((initialCapacity * 3) / 4);
            threshold = (threshold > 10 ? threshold - 1 : 10);
        } else {
            threshold = 0;
        }
    }

    public ObjectCache(int initialCapacity) {
        this(initialCapacity, false);
    }

    public ObjectCache() {
        this(20);
    }

    public final void setStrong(boolean isStrong) {
        this.strongRefs = isStrong;
        if (!isStrong) {
            threshold = ((capacity * 3) / 4);
            threshold = (threshold > 10 ? threshold - 1 : 10);
        } else {
            threshold = 0;
            // Switching to strong mode also drops the secondary cache.
            secondaryCache = null;
        }
    }

    public final void rehash() {
        // Purging first keeps dead weak entries out of the rehashed table.
        purge();
        super.rehash();
    }

    // Touching every key drops the entries whose weak referents were collected.
    private void purge() {
        lock.lock();
        try {
            Enumeration enumeration = keys();
            while (enumeration.hasMoreElements()) {
                get(enumeration.nextElement());
            }
            // The count restarts, so the next purge comes after another full threshold of weak
            // stores.
            accessCount = 0;
        } finally {
            lock.unlock();
        }
    }

    public final Object get(Object key) {
        lock.lock();
        try {
            Object value;
            if ((value = super.get(key)) instanceof WeakReference) {
                WeakReference ref;
                if ((ref = (WeakReference) value) == null) {
                    return null;
                }
                // A collected referent removes the entry and returns null, so a caller sees a
                // miss.
                if ((value = ref.get()) == null) {
                    remove(key);
                }
            } else if (value == null && secondaryCache != null) {
                // Only a complete miss consults the secondary cache, by the key's hash code.
                value = secondaryCache.get(key.hashCode());
            }
            return value;
        } finally {
            lock.unlock();
        }
    }


    /**
     * Weak mode returns the previous value (null if none or collected). Strong mode returns the
     * new value. Only weak stores count toward a purge.
     */
    public final Object store(Object key, Object value) {
        lock.lock();
        try {
            Object returnValue = null;
            if (strongRefs) {
                super.put(key, value);
                returnValue = value;
            } else {
                final Object ref = super.put(key, new WeakReference(value));
                recordUse();
                if (ref != null) {
                    returnValue = ref instanceof WeakReference ? ((WeakReference) ref).get() : ref;
                }
            }
            return returnValue;
        } finally {
            lock.unlock();
        }
    }

    public final void recordUse() {
        if (threshold > 0) {
            lock.lock();
            try {
                accessCount += 1;
                // For example, with a threshold of 14, the fourteenth weak store triggers a purge.
                if (accessCount >= threshold) {
                    purge();
                }
            } finally {
                lock.unlock();
            }
        }
    }

    public final Object remove(Object key) {
        Object obj = super.remove(key);
        if (secondaryCache != null) {
            secondaryCache.remove(key.hashCode());
        }
        return obj;
    }

    public final void clear() {
        super.clear();
        if (secondaryCache != null) {
            secondaryCache.clear();
        }
    }

    public final boolean contains(Object value) {
        boolean found;
        if (!(found = super.contains(value)) && secondaryCache != null) {
            found = secondaryCache.containsValue(value);
        }
        return found;
    }

    public final boolean containsKey(Object key) {
        boolean found;
        if (!(found = super.containsKey(key)) && secondaryCache != null) {
            found = secondaryCache.containsHash(key.hashCode());
        }
        return found;
    }

    public final boolean isEmpty() {
        // With a secondary cache present, size and isEmpty report only its count.
        return (secondaryCache != null ? secondaryCache.count() < 1 : super.isEmpty());
    }

    public final int size() {
        return (secondaryCache != null ? secondaryCache.count() : super.size());
    }

    public final Enumeration elements() {
        throw new RuntimeException("This method is not allowed");
    }

}

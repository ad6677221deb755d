package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** ObjectCache: values held strongly or weakly. */
public class ObjectCacheTest {
    /** A key stored while strong is stored again once the cache is weak; the old value comes back. */
    @Test
    public void storesOverAStrongValueAfterTurningWeak() {
        ObjectCache cache = new ObjectCache(20, true);
        cache.store("bob", "first");
        cache.setStrong(false);
        assertEquals("first", cache.store("bob", "second"));
    }
}

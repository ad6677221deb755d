/*
 * Hands out one shared StatusCallbacks, a DefaultTextResolver created when the class loads.
 * getInstance and getResolver return that same object.
 */
package unnamed;

/**
 * Holds the shared StatusCallbacks instance.
 */

public final class ResolverHolder {

    private static StatusCallbacks resolver = new DefaultTextResolver();

    public static final StatusCallbacks getResolver() {
        return resolver;
    }

    public static final StatusCallbacks getInstance() {
        return getResolver();
    }
}

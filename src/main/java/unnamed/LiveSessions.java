/*
 * Keeps one process-wide set of int ids in a static vector. register adds an id at most once,
 * unregister drops it, and isEnabled tests whether it is present. All three are synchronized on
 * the class, and enable and clear just forward to them.
 */
package unnamed;

import java.util.Vector;

/**
 * The set of ids (sub-apps, and the client's id 2) that have a live session.
 */
public final class LiveSessions {

    private static final Vector ids = new Vector();

    private LiveSessions() {
    }

    public static final synchronized void register(int id) {
        Integer key = new Integer(id);
        // The contains check keeps each id in the vector once, so a single unregister removes it
        // fully.
        if (!ids.contains(key)) {
            ids.addElement(key);
        }
    }

    public static final synchronized void unregister(int id) {
        ids.removeElement(new Integer(id));
    }

    public static final synchronized boolean isEnabled(int id) {
        return ids.contains(new Integer(id));
    }

    public static final void enable(int id) {
        register(id);
    }

    public static final void clear(int id) {
        unregister(id);
    }
}

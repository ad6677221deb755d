/*
 * Process-wide publish/subscribe registry keyed by notification kind. Observers register a
 * listener for a kind with an optional filter object. postNotification collects the matching
 * registrations while holding the lock, releases it, and only then calls each listener's onEvent,
 * so listeners run outside the lock. A registration with a filter receives only notifications
 * whose payload is that very object; one with a null filter receives every notification of its
 * kind. Kind 0 is never registered or delivered.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;


public final class NotificationManager
{
    /**
     * Maps an Integer kind to a Vector of registrations. A vector is created on the first add and
     * is never removed, even when it becomes empty.
     */
    private static Hashtable observers;
    private static NamedLock lock;
    
    static {
        NotificationManager.observers = new Hashtable(10);
        NotificationManager.lock = new NamedLock("NotificationManager.m_notificationsSemaphore");
    }
    
    public NotificationManager() {
    }
    
    public static final void addObserver(final NotificationObserver listener, final int type, final Object o) {
        // A null listener or kind 0 is ignored without any error.
        if (listener != null && type != 0) {
            NotificationManager.lock.acquire();
            try {
                final Integer key = new Integer(type);
                Vector<NotificationRegistration> observer;
                if ((observer = (Vector<NotificationRegistration>) NotificationManager.observers.get(key)) == null) {
                    observer = new Vector<NotificationRegistration>(1);
                    NotificationManager.observers.put(key, observer);
                }
                final NotificationRegistration element = new NotificationRegistration(listener, type, o);
                // Vector.contains compares with equals, so duplicate detection follows
                // NotificationRegistration's equals.
                if (!observer.contains(element)) {
                    observer.addElement(element);
                }
            }
            finally {
                NotificationManager.lock.release();
            }
            return;
        }
    }
    
    public static final void removeObserver(final NotificationObserver listener, final int type, final Object o) {
        NotificationManager.lock.acquire();
        try {
            final Integer key = new Integer(type);
            Vector<NotificationRegistration> observer;
            if ((observer = (Vector<NotificationRegistration>) NotificationManager.observers.get(key)) != null) {
                // Removal builds a fresh registration and removes the first element equal to it;
                // an unknown kind does nothing.
                observer.removeElement(new NotificationRegistration(listener, type, o));
            }
        }
        finally {
            NotificationManager.lock.release();
        }
    }
    
    public static final void postNotification(final TaggedValue tag) {
        // Null or kind-0 notifications are dropped before the lock is taken.
        if (tag == null || tag.kind == 0) {
            return;
        }
        final Vector entries = new Vector();
        NotificationManager.lock.acquire();
        try {
            final Vector<NotificationRegistration> list = (Vector<NotificationRegistration>) NotificationManager.observers.get(new Integer(tag.kind));
            if (list != null) {
                // Walks from the end, so later registrations are called first. If observers A then
                // B register for the same kind, B.onEvent runs before A.onEvent.
                for (int i = list.size() - 1; i >= 0; --i) {
                    NotificationRegistration registration;
                    if ((registration = list.elementAt(i)).type != 0 && registration.type == tag.kind) {   
                        if (registration.object != null) {
                            // The filter is matched by reference (!=), not by equals.
                            if (registration.object != tag.payload || registration.listener == null || !(registration.listener instanceof NotificationObserver)) {
                                continue;
                            }
                            entries.addElement(registration);
                        }
                        else if (registration.listener != null && registration.listener instanceof NotificationObserver) {
                            entries.addElement(registration);
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            // An error while collecting is logged, and whatever was already collected is still
            // delivered.
            DebugLog.logError("NotificationManager.postNotification exception = ", ex);
        }
        finally {
            NotificationManager.lock.release();
        }
        final int size = entries.size();
        // No catch here: an exception from a listener propagates to the poster and skips the
        // listeners after it.
        for (int j = 0; j < size; ++j) {
            ((NotificationRegistration)entries.elementAt(j)).listener.onEvent(tag);
        }
    }
}

package unnamed;

/**
 * One observer entry of NotificationManager. Entries are equal when they hold the same listener
 * and object (by identity) and the same type, so a fresh entry finds a stored one.
 */
public final class NotificationRegistration {

    public final NotificationObserver listener;
    public final int type;
    public final Object object;

    public NotificationRegistration(NotificationObserver listener, int type, Object object) {
        this.listener = listener;
        this.type = type;
        this.object = object;
    }

    public final boolean equals(Object o) {
        if (!(o instanceof NotificationRegistration)) {
            return false;
        }
        NotificationRegistration other = (NotificationRegistration) o;
        return listener == other.listener && type == other.type && object == other.object;
    }

    public final int hashCode() {
        return System.identityHashCode(listener) ^ type ^ System.identityHashCode(object);
    }
}

/*
 * Declares the single callback through which an observer receives each notification's tagged
 * value.
 */
package unnamed;

/**
 * NotificationManager's observer.
 */
public interface NotificationObserver
{
    void onEvent(TaggedValue value);
}

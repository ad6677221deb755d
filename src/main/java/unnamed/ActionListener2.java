package unnamed;

/**
 * NotificationManager's observer.
 */
public interface ActionListener2
{
    void onEvent(TaggedValue value);
}

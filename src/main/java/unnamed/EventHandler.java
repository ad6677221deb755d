package unnamed;

/**
 * Handles the events queued under one name.
 */
public abstract class EventHandler extends ClientAware {
  public abstract void handle(KeyedValue value);
}

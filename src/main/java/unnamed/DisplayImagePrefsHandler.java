package unnamed;

/**
 * Nothing produces this event; its values are ignored.
 */
public final class DisplayImagePrefsHandler extends EventHandler {
  public final void handle(KeyedValue value) {
  }
}

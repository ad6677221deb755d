package unnamed;

/**
 * Nothing produces this event; its values are ignored.
 */
public final class BuddyInfoHandler extends EventHandler {
  public final void handle(KeyedValue value) {
  }
}

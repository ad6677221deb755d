/*
 * Event handler whose handle method ignores every value it receives.
 */
package unnamed;

public final class DisconnectHandler extends EventHandler {

  /**
   * No-op.
   */
  public final void handle(KeyedValue value) {
  }
}

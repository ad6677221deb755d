package unnamed;

/**
 * The connection broke (read end or write failure): drop it, go offline and tell the UI.
 */
public final class ConnectionErrorHandler extends EventHandler {
  public final void handle(KeyedValue value) {
    client.session.closeConnection();
    client.setOnline(false);
    client.ui.onStop();
  }
}

package unnamed;

/**
 * Tells the client whether the session is up (online). When it is, the UI is told and the roster is
 * requested; going down only marks the client offline, the reason reaches the UI from whoever
 * closed the connection.
 */
public final class ConnectionStateEvent implements Finishable, Callback {
  public boolean online;
  public ImClient client;

  public final boolean isFinished() {
    return true;
  }

  public final void onCompleted() {
    client.setOnline(online);
    if (online) {
      RefreshListCommand refresh = new RefreshListCommand();
      refresh.client = client;
      client.queueCommand(refresh);
      client.ui.onStart();
    }
  }
}

package unnamed;

/**
 * Tells the client whether the session is up (a). When it is, the UI is told and the roster is
 * requested; going down only marks the client offline, the reason reaches the UI from whoever
 * closed the connection.
 */
public final class ConnectionStateEvent implements Finishable, Callback {
  public boolean a;
  public ImClient b;

  public final boolean isFinished() {
    return true;
  }

  public final void onCompleted() {
    b.setOnline(a);
    if (a) {
      RefreshListCommand refresh = new RefreshListCommand();
      refresh.client = b;
      b.queueCommand(refresh);
      b.ui.onStart();
    }
  }
}

package unnamed;

/**
 * Session hooks on start (a()), history events and close (b()); none needs any work here.
 */
public final class DataStore {

  public DataStore(XmppConnection connection) {
  }

  public final void a() {
  }

  public final void a(HistoryEvent event) {
  }

  public final void b() {
  }
}

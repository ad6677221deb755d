package unnamed;

/**
 * Session hooks on start, history events and close; none needs any work here.
 */
public final class DataStore {

  public DataStore(XmppConnection connection) {
  }

  public final void start() {
  }

  public final void handleEvent(HistoryEvent event) {
  }

  public final void close() {
  }
}

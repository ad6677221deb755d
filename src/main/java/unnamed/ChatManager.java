package unnamed;

/**
 * Passes chat and connection results to the UI listener.
 */
public final class ChatManager {
  public ClientListener listener;

  public ChatManager(ImClient client) {
  }

  public final void addEntry(ChatEntry entry) {
    listener.onItemSelected(entry);
  }

  public final void reportError(int code, String message) {
    listener.onError(code, message);
  }

  public final void closeConnection() {
    listener.onStop();
  }
}

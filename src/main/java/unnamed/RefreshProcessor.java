/*
 * A Runnable that holds a public running flag callers may set.
 */
package unnamed;

public final class RefreshProcessor implements Runnable {
  public boolean running;

  public RefreshProcessor(ImClient client) {
  }

  public final void run() {
  }
}

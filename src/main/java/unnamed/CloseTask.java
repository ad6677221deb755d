/*
 * When executed, disconnects the client's session.
 */
package unnamed;

public final class CloseTask extends ClientAware implements Executable {
  public final void execute() {
    client.session.disconnect();
  }
}

/*
 * When executed, logs the session in with the client's stored name and password.
 */
package unnamed;

public final class ConnectTask extends ClientAware implements Executable {
  public final void execute() {
    client.session.login(client.sessionName, client.password);
  }
}

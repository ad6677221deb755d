/*
 * Holds one account's settings. It is built with a ServiceConfig and then given the account,
 * password, server, token and resource through setters; only the account can be read back.
 */
package unnamed;

/**
 * Holds the credentials of one account.
 */
public final class ImConnection {
  private ServiceConfig config;
  private String account;
  private String password;
  private String server;
  private String token;
  private String resource;

  public ImConnection(ServiceConfig config) {
    this.config = config;
  }

  public final String getAccount() {
    return account;
  }

  public final void setAccount(String account) {
    this.account = account;
  }

  public final void setPassword(String password) {
    this.password = password;
  }

  public final void setServer(String server) {
    this.server = server;
  }

  public final void setToken(String token) {
    this.token = token;
  }

  public final void setResource(String resource) {
    this.resource = resource;
  }
}

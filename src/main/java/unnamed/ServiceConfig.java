package unnamed;

/**
 * Service name, version and flag an ImConnection is made for.
 */
public final class ServiceConfig {
  public String name;
  public int version;
  public boolean enabled;

  public ServiceConfig(String name, int version, boolean enabled) {
    this.name = name;
    this.version = version;
    this.enabled = enabled;
  }
}

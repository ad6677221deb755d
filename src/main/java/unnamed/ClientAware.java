/*
 * Holds a public ImClient reference and reports itself available unconditionally.
 */
package unnamed;

public class ClientAware {
  public ImClient client;

  public final boolean isAvailable() {
    return true;
  }
}

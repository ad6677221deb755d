package unnamed;

/**
 * Type returned by IMBaseApp.getHandler; no sub-app has one.
 */
public interface ImHandler {
}

package unnamed;

/**
 * A contact icon could not be stored.
 */
public final class IconException extends Exception {

    public IconException(String message) {
        super(message);
    }
}

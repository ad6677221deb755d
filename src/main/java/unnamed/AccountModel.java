package unnamed;

/**
 * Per-account model handed out by Registry.getModel; the Account itself.
 */
public interface AccountModel extends ScreenModel {
}

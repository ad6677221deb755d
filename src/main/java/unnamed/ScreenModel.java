package unnamed;

/**
 * What a screen is bound to (BaseScreen.current).
 */
public interface ScreenModel {
}

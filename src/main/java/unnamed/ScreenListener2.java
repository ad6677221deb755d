package unnamed;

/**
 * The focused responder as the screens see it.
 */
public interface ScreenListener2 {
    public boolean handleKeyEvent(int keyCode, int type);

    public void releaseFocus();
}

package unnamed;

/**
 * The focused responder as the screens see it.
 */
public interface FocusedResponder {
    public boolean handleKeyEvent(int keyCode, int type);

    public void releaseFocus();
}

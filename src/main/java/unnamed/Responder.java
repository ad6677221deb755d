package unnamed;

/**
 * A node of the key responder chain: widgets, screens and the screen manager. The screen manager
 * gives a key to the current handler and then along getNextHandler() until one returns true.
 * Key types: 0 up, 1 down, 2 left, 3 right, 4 select, 5/6 left/right soft key, 7 clear, 10 other.
 */
public abstract class Responder implements EventSink, FocusedResponder {

    /**
     * True while this handler is shown (present) and not yet hidden.
     */
    public boolean active = false;

    public boolean canActivate() {
        return true;
    }

    public boolean canHide() {
        return true;
    }

    public boolean canDeactivate() {
        return canHide();
    }

    public boolean present() {
        this.active = true;
        return true;
    }

    public boolean hide() {
        this.active = false;
        return true;
    }

    public void deactivate() {
        hide();
    }

    public Responder getNextHandler() {
        return null;
    }

    public void releaseFocus() {
    }

    /**
     * The key hook to override.
     */
    public boolean handleKey(int keyCode, int type) {
        return false;
    }

    public boolean handleKeyEvent(int keyCode, int type) {
        return handleKey(keyCode, type);
    }

    public boolean handleCommand(int keyCode, int type) {
        return handleKey(keyCode, type);
    }

    /**
     * Key pressed.
     */
    public boolean handleKeyPressed(int keyCode, int type) {
        return handleKey(keyCode, type);
    }

    /**
     * Key repeated.
     */
    public boolean handleKeyRepeated(int keyCode, int type) {
        return false;
    }

    /**
     * Key released.
     */
    public boolean handleKeyReleased(int keyCode, int type) {
        return false;
    }
}

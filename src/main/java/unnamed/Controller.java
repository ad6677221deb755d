package unnamed;

/**
 * A controller attached to a widget (Widget.controller) and the base of every screen. owner is the
 * view it controls; prepare() builds it lazily before the widget is added or painted.
 */
public abstract class Controller extends Responder {

    public Object owner = null;

    /**
     * Runs before the controlled widget is added or painted; must not change whether owner is null.
     */
    public void prepare() {
    }

    /**
     * Runs after the controlled widget has been painted.
     */
    public void finish() {
    }

    /**
     * Runs when the controlled widget is removed from its parent.
     */
    public void release() {
    }

    /**
     * Redraws the screen.
     */
    public void refresh() {
    }

    public static void dispose(Controller command) {
        command.release();
    }
}

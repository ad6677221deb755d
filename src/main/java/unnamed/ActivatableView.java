package unnamed;

/**
 * Base view with an active flag and no-op pointer and touch handlers.
 *
 */
public abstract class ActivatableView extends BaseView {

    /**
     * Set only by activate and deactivate.
     */
    public boolean active = false;


    /**
     * Marks this view as active.
     */
    public final void activate() {
        this.active = true;
    }

    /**
     * Marks this view as no longer active.
     */
    public final void deactivate() {
        this.active = false;
    }

    /**
     * Convenience method for calling deactivate() only if currently still
     * active.
     */
    public final void deactivateIfActive()
    {
        if (this.active)
            deactivate();
    }


    /**
     * Pen support.
     */

    public boolean onPointerPressed(int x, int y) {
        // The default handlers all return false; subclasses override the ones they need.
        return false;
    }

    public boolean onPointerReleased(int x, int y) {
        return false;
    }

    public boolean onPointerDragged(int x, int y, long when) {
        return false;
    }


    /**
     * Alternative, multi-touch support.
     */

    public boolean onTouchStart(Point point) {
        return false;
    }

    public boolean onTouchMove(Point point) {
        return false;
    }

    public boolean onTouchEnd(Point point) {
        return false;
    }
}

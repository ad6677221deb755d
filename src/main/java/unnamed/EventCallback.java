package unnamed;

/**
 * What the widget world needs from the canvas: soft-key codes, orientation and redraw requests.
 */
public interface EventCallback {
    public int getLeftKey();

    public int getRightKey();

    public boolean isLandscape();

    /**
     * The area is in screen coordinates; may be called from any thread.
     */
    public void postRedraw(Rect rect);
}

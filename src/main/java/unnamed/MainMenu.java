package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The display root once the app has started: the screen manager's overlays fill it. Paint, size
 * and pointer events go to the screen manager.
 */
public final class MainMenu extends ItemBase {

    public final void paint(Graphics g, Rect clip) {
        ScreenManager.getInstance().paint(g);
    }

    public final void handleEvent(Size size) {
        super.handleEvent(size);
        ScreenManager.getInstance().sizeChanged(size.width, size.height);
    }

    public final boolean onPointerPressed(int x, int y) {
        ScreenManager.getInstance().pointerPressed(x, y);
        return true;
    }

    public final boolean onPointerDragged(int x, int y, long when) {
        ScreenManager.getInstance().pointerDragged(x, y);
        return true;
    }

    public final boolean onPointerReleased(int x, int y) {
        ScreenManager.getInstance().pointerReleased(x, y);
        return true;
    }
}

/*
 * Connects the MIDP canvas to the widget tree. forDisplay builds the canvas in full-screen mode
 * and makes it current. setRoot installs a root view after giving it its origin and the canvas
 * size. Painting, resizes and pointer callbacks go to whatever root is current, and each is
 * skipped while the root is null. Keys are turned into small type codes and go to ScreenManager
 * only while the root is a MainMenu. The EventCallback methods give widgets the soft-key codes,
 * the orientation and redraws of one area.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The one full-screen canvas. It paints the root view (the splash, then the MainMenu), gives
 * pointer events to the root and, once the MainMenu is up, keys to the screen manager.
 */
public final class DisplayController extends Canvas implements EventCallback {
    private final Display display;
    /**
     * Null until the first setRoot, and null again after setRoot(null); every callback checks it
     * first.
     */
    private ItemBase root = null;

    private DisplayController(Display display) {
        this.display = display;
        setFullScreenMode(true);
    }

    public static DisplayController forDisplay(Display display) {
        DisplayController controller = new DisplayController(display);
        display.setCurrent(controller);
        return controller;
    }

    /**
     * The old root is deactivated before the new one is set up. The new root gets origin (0,0),
     * then the canvas size, then activate, so it has its bounds by the time it is active. Passing
     * null leaves nothing to paint.
     */
    public final void setRoot(ItemBase newRoot) {
        if (this.root != null) {
            this.root.deactivateIfActive();
        }
        if (newRoot != null) {
            newRoot.dispatchInput(new Point(0, 0));
            newRoot.handleEvent(getSize());
            newRoot.activate();
        }
        this.root = newRoot;
        repaint();
    }

    /**
     * Makes this canvas current again, for example after another Displayable was shown, and asks
     * for a full repaint.
     */
    public final void resume() {
        this.display.setCurrent(this);
        repaint();
    }

    /**
     * Builds a new Size on each call from the canvas's width and height at that moment.
     */
    public final Size getSize() {
        Size size = new Size();
        size.width = getWidth();
        size.height = getHeight();
        return size;
    }

    /**
     * Shows the canvas again after the native screen d; the listener is then told about d.
     */
    public final void setCurrent(Displayable d, ScreenListener listener) {
        this.display.setCurrent(this);
        if (listener != null) {
            listener.syncTextBox(d);
        }
    }

    public final void update() {
        // serviceRepaints blocks until the pending paint has run, so the screen is up to date when
        // update returns.
        repaint();
        serviceRepaints();
    }

    protected final void paint(Graphics g) {
        // Reads the field once, so a setRoot from another thread cannot make it null between the
        // check and the paint.
        ItemBase r = this.root;
        if (r != null) {
            r.paint(g, new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()));
        }
    }

    /**
     * The w and h arguments are ignored and getSize rereads the canvas dimensions.
     */
    protected final void sizeChanged(int w, int h) {
        if (this.root != null) {
            this.root.handleEvent(getSize());
        }
    }

    protected final void pointerPressed(int x, int y) {
        if (this.root != null) {
            this.root.onPointerPressed(x, y);
        }
    }

    protected final void pointerDragged(int x, int y) {
        if (this.root != null) {
            // Unlike press and release, a drag also passes the current time in milliseconds.
            this.root.onPointerDragged(x, y, System.currentTimeMillis());
        }
    }

    protected final void pointerReleased(int x, int y) {
        if (this.root != null) {
            this.root.onPointerReleased(x, y);
        }
    }

    protected final void keyPressed(int keyCode) {
        // While the splash is the root, key presses, repeats and releases are dropped.
        if (this.root instanceof MainMenu) {
            ScreenManager.getInstance().keyPressed(keyCode, keyType(keyCode));
        }
    }

    protected final void keyRepeated(int keyCode) {
        if (this.root instanceof MainMenu) {
            ScreenManager.getInstance().keyRepeated(keyCode, keyType(keyCode));
        }
    }

    protected final void keyReleased(int keyCode) {
        if (this.root instanceof MainMenu) {
            ScreenManager.getInstance().keyReleased(keyCode, keyType(keyCode));
        }
    }

    /**
     * 5/6 left/right soft key, 7 clear, 0-4 up, down, left, right, fire; 10 any other key.
     */
    private int keyType(int keyCode) {
        // The three fixed codes are checked before getGameAction, so -7 returns 6 without asking
        // for a game action.
        if (keyCode == -6) {
            return 5;
        }
        if (keyCode == -7) {
            return 6;
        }
        if (keyCode == -8) {
            return 7;
        }
        switch (getGameAction(keyCode)) {
        case UP:
            return 0;
        case DOWN:
            return 1;
        case LEFT:
            return 2;
        case RIGHT:
            return 3;
        case FIRE:
            return 4;
        }
        // Any key that is not one of the fixed codes and has no matching game action gives 10.
        return 10;
    }

    /**
     * This must equal the code that keyType maps to 5, and getRightKey the code that maps to 6.
     */
    public final int getLeftKey() {
        return -6;
    }

    public final int getRightKey() {
        return -7;
    }

    /**
     * A square screen counts as portrait.
     */
    public final boolean isLandscape() {
        return getWidth() > getHeight();
    }

    public final void postRedraw(Rect rect) {
        // Repaints only the given area, which is in canvas coordinates.
        repaint(rect.origin.x, rect.origin.y, rect.size.width, rect.size.height);
    }
}

/*
 * Abstract painted element whose rectangle gets its origin from dispatchInput and its size from
 * handleEvent; subclasses draw it in paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BaseView {
    public Rect context = new Rect();

    public abstract void paint(Graphics g, Rect clip);

    public final void dispatchInput(Point point) {
        this.context.origin.copyFrom(point);
    }

    public void handleEvent(Size size) {
        this.context.size.set(size);
    }
}

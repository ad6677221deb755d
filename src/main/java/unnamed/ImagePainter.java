package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a resource image by id at its natural size; ids without an image draw nothing.
 */
public final class ImagePainter {
    public static final void draw(Graphics g, int imageId, int x, int y) {
        Drawable drawable = ResourceManager.getInstance().getDrawable(imageId);
        if (drawable != null) {
            drawable.draw(g, x, y);
        }
    }
}

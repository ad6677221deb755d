/*
 * Wraps an Image with an optional crop rectangle and a drawing offset. getWidth and getHeight
 * report the frame size. The point form of draw paints one copy, through drawRegion when there is
 * a crop. The box form tiles copies over a rectangle and restores the caller's clip afterwards.
 * frame, insets and disposable are only stored here.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An image, or a cropped part of one, drawn at an offset inside a frame of its own size. A zero
 * frame size means the size of the crop, else of the whole image.
 */
public final class Drawable {
    private Image image;
    private Rect crop;
    /**
     * The offsets move where the image is drawn inside the frame but do not change the reported
     * size.
     */
    private int offsetX;
    private int offsetY;
    private int width;
    private int height;
    public int frame;
    public int insetTop, insetRight, insetBottom, insetLeft;
    public boolean disposable;

    public Drawable(Image image) {
        this(image, null, 0, 0, 0, 0);
    }

    public Drawable(Image image, Rect crop, int x, int y, int width, int height) {
        this.image = image;
        this.crop = crop;
        this.offsetX = x;
        this.offsetY = y;
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        if (this.width != 0) {
            return this.width;
        }
        // Example: a width of 0 with a 16x16 crop of a 64x32 image gives 16; without the crop it
        // gives 64.
        return (this.crop != null) ? this.crop.size.width : this.image.getWidth();
    }

    public final int getHeight() {
        if (this.height != 0) {
            return this.height;
        }
        return (this.crop != null) ? this.crop.size.height : this.image.getHeight();
    }

    public final void draw(Graphics g, int x, int y) {
        if (this.crop == null) {
            g.drawImage(this.image, x + this.offsetX, y + this.offsetY, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawRegion(this.image, this.crop.origin.x, this.crop.origin.y, this.crop.size.width, this.crop.size.height,
                    Sprite.TRANS_NONE, x + this.offsetX, y + this.offsetY, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Fills the box w x h with the image (repeated, clipped to the box).
     */
    public final void draw(Graphics g, int x, int y, int w, int h) {
        int iw = getWidth();
        int ih = getHeight();
        // Without this check a zero step would make the tiling loops run forever.
        if (iw <= 0 || ih <= 0) {
            return;
        }
        // clipRect only narrows the current clip, so the old clip is saved here and put back at
        // the end.
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, w, h);
        // Tiles start at (x, y), and the last row and column may overhang and get cut by the clip.
        // Example: w 50 and iw 16 draw at x, x+16, x+32 and x+48, and only 2 px of the last tile
        // show.
        for (int ty = y; ty < y + h; ty += ih) {
            for (int tx = x; tx < x + w; tx += iw) {
                draw(g, tx, ty);
            }
        }
        g.setClip(cx, cy, cw, ch);
    }

    public final void setFrame(int frame) {
        this.frame = frame;
    }

    public final void setInsets(int top, int right, int bottom, int left) {
        this.insetTop = top;
        this.insetRight = right;
        this.insetBottom = bottom;
        this.insetLeft = left;
    }

    public final void markDisposable() {
        this.disposable = true;
    }
}

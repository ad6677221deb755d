/*
 * Shows one image, either a preloaded Drawable or one looked up in ResourceManager by iconId, with
 * the preloaded one taking precedence. onPreLayout sizes the widget to that image plus its
 * margins, and paintSelf draws it inside the margins.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ImageWidget extends Widget {

    public int iconId = -1;
    public Drawable image = null;

    /**
     * invalidate is called only when the id actually changes.
     */
    public final void setImageId(int id) {
        if (id != this.iconId) {
            this.invalidate();
        }
        this.iconId = id;
    }
    
    public final Drawable getImage() {
        Drawable image = null;
        if (this.image != null) {
            image = this.image;
        } else if (this.iconId != -1) {
            image = ResourceManager.getInstance().getDrawable(this.iconId);
        }
        return image;
    }
    
    public void paintSelf(Graphics g, Rect clip) {
        Drawable image = null;

        if ((image = getImage()) != null) {
            image.draw(g, this.marginLeft, this.marginTop);
        }
    }

    /**
     * With margins of 2 on every side and a 16x16 image the size is 20x20; with no image the size
     * is just the margins.
     */
    public final void onPreLayout() {
        final Drawable image;
        int width = 0;
        int height = 0;

        width += this.marginLeft + this.marginRight;
        height += this.marginTop + this.marginBottom;

        // use preloaded drawable or reference ResourceManager
        if (this.image != null) {
            image = this.image;
        } else if (this.iconId != -1) {
            image = ResourceManager.getInstance().getDrawable(this.iconId);
        }
        else {
            image = null;
        }

        if (image != null) {
            width += image.getWidth();
            height += image.getHeight();
        }
        this.setSize(width, height);

    }
}

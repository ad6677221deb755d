/*
 * Paints a panel filled with one background color, with an optional image centered in the panel's
 * size and optional text. The text is wrapped to 90% of the width and centered horizontally. It
 * sits at the vertical middle over drawable 9 from the resource manager, or, when textBelowImage
 * is true, one line spacing below the image. The image is loaded by path on every paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageTextPanel extends ItemBase
{
    private int color;
    public String text;
    private boolean textBelowImage;
    private String imagePath;
    
    public ImageTextPanel(final int color, final String imagePath) {
        this.text = null;
        this.imagePath = null;
        this.color = color;
        this.imagePath = imagePath;
    }
    
    public final void paint(final Graphics graphics, final Rect rect) {
        final Image image = ImageCache.loadImage(this.imagePath);
        // Size comes from the item's context, not from the rect argument.
        final int height = this.context.size.height;
        final int width = this.context.size.width;
        graphics.setColor(this.color);
        graphics.fillRect(0, 0, width, height);
        int imageX = 0;
        int imageY = 0;
        int imageHeight = 0;
        int imageWidth = 0;
        if (image != null) {
            imageHeight = image.getHeight();
            imageWidth = image.getWidth();
            // An image larger than the panel on an axis keeps offset 0 on that axis and is cut off
            // at the right or bottom. For a 240x320 panel and a 100x50 image, imageX = 70 and
            // imageY = 135.
            if (imageHeight < height) {
                imageY = (height - imageHeight) / 2;
            }
            if (imageWidth < width) {
                imageX = (width - imageWidth) / 2;
            }
            // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 | 4), so imageX and imageY are the
            // image's top-left corner.
            graphics.drawImage(image, imageX, imageY, 20);
        }
        if (this.text != null) {
            // Wrap width is 90% of the panel width; for example, 240 gives 216.
            final String wrapped = TextRenderer.wrapText(this.text, width * 9 / 10, 4, 1);
            final int textX = width / 2;
            int textY = height / 2;
            if (this.textBelowImage) {
                // With no image, imageY and imageHeight are 0, so the text starts one line spacing
                // from the top.
                textY = imageY + imageHeight + TextRenderer.lineSpacing;
            }
            else {
                final Drawable drawable;
                if ((drawable = ResourceManager.getInstance().getDrawable(9)) != null) {
                    drawable.draw(graphics, this.context.origin.x, this.context.origin.y, this.context.size.width, this.context.size.height);
                }
            }
            // Anchor 17 is Graphics.TOP | Graphics.HCENTER (16 | 1), so textX marks the center of
            // each line and textY its top.
            TextRenderer.drawText(wrapped, 0, graphics, textX, textY, false, false, -1, 17, 11184810);
        }
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A label that wraps its text to its width; setWidth (or layout(width)) takes the height the
 * wrapped text needs.
 */
public class TextItem extends Widget
{
    public String text = null;
    public int font = 1;
    public int color = 0;
    // 0 or 1 left, 2 right, 3 centred
    public int alignment = 0;

    private String wrapped = null;

    public void setText(String text)
    {
        this.text = text;
        onPostLayout();
        invalidate();
    }

    public final void setStyle(int font)
    {
        this.font = font;
        onPostLayout();
    }

    /**
     * 1 the first-line look (font 1), 0 the smaller second-line look (font 0)
     */
    public final void setLook(int look)
    {
        setStyle(look);
    }

    public void setColor(int color)
    {
        this.color = color;
        invalidate();
    }

    public final void setAlignment(int alignment)
    {
        this.alignment = alignment;
        invalidate();
    }

    public final void setPosition(int x, int y)
    {
        setLocation(x, y);
    }

    public final void layout(int width)
    {
        setWidth(width);
    }

    /**
     * height of the text wrapped to the current width (unwrapped while there is no width)
     */
    public final int measureHeight()
    {
        if (text == null)
            return 0;

        return TextRenderer.measureLines(wrap(), font, -1) + marginTop + marginBottom;
    }

    private String wrap()
    {
        int width = getInnerWidth();

        return (width <= 0) ? text : TextRenderer.wrapText(text, width, Integer.MAX_VALUE, font);
    }

    public void onPostLayout()
    {
        wrapped = (text == null) ? null : wrap();

        setSize(getWidth(), measureHeight());
    }

    public void paintSelf(Graphics g, Rect clip)
    {
        super.paintSelf(g, clip);

        if (wrapped == null)
            return;

        int x = marginLeft;
        int anchor = 20;

        if (alignment == 2)
        {
            x = getWidth() - marginRight;
            anchor = 24;
        } else if (alignment == 3)
        {
            x = marginLeft + getInnerWidth() / 2;
            anchor = 17;
        }

        TextRenderer.drawText(g, wrapped, x, marginTop, anchor, font, false, color);
    }
}

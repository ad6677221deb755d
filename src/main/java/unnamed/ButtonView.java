package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A button with a text or an icon for the normal (0) and pressed (1) look. A release inside it
 * tells the listener (onChange). Owners may use state 2 / 3 as icon / text mode, which a press
 * leaves as it was.
 */
public class ButtonView extends FocusableWidget
{
    public int id = 0;
    public int anchor = 0;
    public int font = 1;
    // 1 centred, 2 right to left (right aligned)
    public int alignment = 1;

    private String[] texts = new String[2];
    private int[] icons = { -1, -1 };
    private int restState = 0;

    public final void setListener(ViewListener listener)
    {
        this.listener = listener;
    }

    public final void setAnchor(int anchor)
    {
        this.anchor = anchor;
    }

    public final void setStyle(int font)
    {
        this.font = font;
        invalidate();
    }

    public final void setAlignment(int alignment)
    {
        this.alignment = alignment;
        invalidate();
    }

    public final void setText(String text, int state)
    {
        if ((state == 0) || (state == 1))
            texts[state] = text;

        invalidate();
    }

    public final void setIcon(int imageId, int state)
    {
        if ((state == 0) || (state == 1))
            icons[state] = imageId;

        invalidate();
    }

    /**
     * takes the preferred width: the text plus 8 on each side; the height is kept
     */
    public void onPreLayout()
    {
        int w = (texts[0] == null) ? 0 : TextRenderer.textWidth(texts[0], font);

        setSize(w + 16, getHeight());
    }

    public void onEventPosted(InputEvent event)
    {
        int type = ((EventItem) event.items.elementAt(0)).type;

        if (type == 0)
            restState = state;

        super.onEventPosted(event);

        if ((type == 3) || (type == 4))
        {
            state = restState;
            invalidate();
        }

        if ((type == 3) && containsPoint(dragOrigin, event) && (listener != null))
            listener.onChange(this);
    }

    public void paintSelf(Graphics g, Rect clip)
    {
        super.paintSelf(g, clip);

        int look = (state == 1) ? 1 : 0;
        int w = getWidth();
        int h = getHeight();

        if (state == 1)
        {
            g.setColor(0xD8DFEA);
            g.fillRect(0, 0, w, h);
        }

        Drawable icon = (icons[look] == -1) ? null : ResourceManager.getInstance().getDrawable(icons[look]);

        if (icon != null)
            icon.draw(g, (w - icon.getWidth()) / 2, (h - icon.getHeight()) / 2);

        if (texts[look] != null)
        {
            int y = (h - TextRenderer.getLineHeight(font)) / 2;

            if (alignment == 2)
                TextRenderer.drawText(g, texts[look], w - 4, y, 24, font, false, enabled ? 0 : 0x999999);
            else
                TextRenderer.drawText(g, TextRenderer.fitText(texts[look], w - 4, 1, font), w / 2, y, 17, font, false,
                        enabled ? 0 : 0x999999);
        }
    }
}

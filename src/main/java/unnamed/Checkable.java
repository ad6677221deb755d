/*
 * A checked flag and a label are kept here. setText wraps the label into the room beside a
 * 12-pixel box, and paintSelf draws the box or circle, the mark and the wrapped text. A select key
 * or a touch release flips the flag through toggle and setState, which repaints and may notify the
 * listener.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Check box, or radio button, with a wrapped label. Select (key type 4) or a tap toggles it (a
 * radio only turns on) and tells the CheckListener. While locked, setChecked tells nobody.
 */
public class Checkable extends FocusableWidget
{
    public CheckListener checkListener;
    public boolean radio;
    public boolean locked = false;

    private boolean checked = false;
    private String text = null;
    private String wrapped = null;

    public Checkable(CheckListener listener, boolean radio)
    {
        this.checkListener = listener;
        this.radio = radio;
    }

    public final boolean isChecked()
    {
        return checked;
    }

    public final void setChecked(boolean on)
    {
        // Maps the flag to 1 or 0 and notifies only while not locked.
        setState((byte) (on ? 1 : 0), !locked);
    }

    /**
     * @param value 1 checked, 0 not
     */
    public final void setState(byte value, boolean notify)
    {
        // Any value other than 1 unchecks.
        checked = (value == 1);
        invalidate();

        if (notify && (checkListener != null))
            checkListener.onCheckChanged(this);
    }

    public final void setText(String text)
    {
        this.text = text;
        // Re-wraps at once, so the height follows the new text.
        onPostLayout();
    }

    private void toggle()
    {
        // A radio that is already on stays on; a checked box goes to 0, an unchecked one to 1.
        if (!radio || !checked)
            setState((byte) (checked ? 0 : 1), true);
    }

    public boolean handleKey(int keyCode, int type)
    {
        // Other key types and a disabled widget are passed on by returning false.
        if ((type != 4) || !enabled)
            return false;

        toggle();
        return true;
    }

    public void onEventPosted(InputEvent event)
    {
        super.onEventPosted(event);

        // Toggles on a release (type 3), after the base class has handled the event.
        if (((EventItem) event.items.elementAt(0)).type == 3)
            toggle();
    }

    /**
     * wraps the label to the width and takes the height it needs
     */
    public void onPostLayout()
    {
        int font = 1;
        // 18 is the 12-pixel box plus a 6-pixel gap; paintSelf draws the text at x + 18.
        int width = getInnerWidth() - 18;

        // Null text or no room leaves the label unwrapped.
        wrapped = ((text == null) || (width <= 0)) ? text : TextRenderer.wrapText(text, width, Integer.MAX_VALUE, font);

        int h = (wrapped == null) ? 0 : TextRenderer.measureLines(wrapped, font, -1);

        // At least one line plus 2; with no text, h is 0, so the height is the line height + 2
        // plus the margins.
        setSize(getWidth(), Math.max(h, TextRenderer.getLineHeight(font) + 2) + marginTop + marginBottom);
    }

    public void paintSelf(Graphics g, Rect clip)
    {
        super.paintSelf(g, clip);

        int size = 12;
        int x = marginLeft;
        // Centres the 12-pixel box on the first text line.
        int y = marginTop + (TextRenderer.getLineHeight(1) - size) / 2;
        // State 2 greys the mark and text; state 3 outlines the box in blue.
        int color = (state == 2) ? 0x999999 : 0;

        g.setColor((state == 3) ? 0x3B5998 : 0x666666);

        if (radio)
        {
            g.drawArc(x, y, size, size, 0, 360);

            if (checked)
            {
                g.setColor(color);
                g.fillArc(x + 3, y + 3, size - 5, size - 5, 0, 360);
            }
        } else
        {
            g.drawRect(x, y, size, size);

            if (checked)
            {
                g.setColor(color);
                // Two strokes draw the tick inside the box.
                g.drawLine(x + 2, y + 6, x + 5, y + 9);
                g.drawLine(x + 5, y + 9, x + 10, y + 3);
            }
        }

        if (wrapped != null)
            TextRenderer.drawText(g, wrapped, x + 18, marginTop, 20, 1, false, color);
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A row of a TableView: an optional text line and a content view for subclasses' widgets. The
 * name lets the table hand the cell out again (TableView.findItemByName). A tap on the row selects
 * it in its table.
 */
public class TableCell extends FocusableWidget
{
    public String name;
    public Widget contentView = new Widget();
    public boolean highlighted = false;
    public boolean consumesPress = false;
    // content origin and text offset used by painting subclasses
    public int left = 0;
    public int top = 0;
    public int offsetY = 0;
    public int paddingTop = 0;
    public int paddingBottom = 0;

    private String text = null;
    private int padding = 0;
    private int rowFlags = 0;
    private int textColor = 0;
    private int font = 1;
    private int alignment = 0;
    private int accessoryType = 0;
    // a press on this cell waits for its release
    private boolean armed = false;

    public TableCell(String name)
    {
        this.name = name;
        addChild(contentView);
    }

    public void setText(String text)
    {
        this.text = text;
        invalidate();
    }

    public void setLabel(String text)
    {
        setText(text);
    }

    public final void setLabelText(String text)
    {
        setText(text);
    }

    public void setValue(String text)
    {
        setText(text);
    }

    public final void setColor(int color)
    {
        textColor = color;
        invalidate();
    }

    public final void setTextColor(int color)
    {
        setColor(color);
    }

    public final void setFontStyle(int font)
    {
        this.font = font;
        invalidate();
    }

    public final void setStyle(int font)
    {
        setFontStyle(font);
    }

    public final void setFontSize(int font)
    {
        setFontStyle(font);
    }

    /**
     * 0 or 1 left, 2 right, 3 centred
     */
    public final void setAlignment(int alignment)
    {
        this.alignment = alignment;
        invalidate();
    }

    /**
     * 8 draws an arrow at the right edge
     */
    public final void setAccessoryType(int type)
    {
        accessoryType = type;
        invalidate();
    }

    /**
     * bit 1 draws a separator line under the row
     */
    public final void setRowFlags(int flags)
    {
        rowFlags = flags;
        invalidate();
    }

    public final void setPadding(int padding)
    {
        this.padding = padding;
        paddingTop = padding;
        paddingBottom = padding;
        requestLayout();
    }

    /**
     * the gap between the content's items; subclasses place them with their own gap
     */
    public final void setSpacing(int spacing)
    {
    }

    public final void setHeight(int height)
    {
        setSize(getWidth(), height);
    }

    /**
     * rows draw the same in every mode
     */
    public final void setDisplayMode(int mode)
    {
    }

    public final void setLayoutMode(int mode)
    {
        setDisplayMode(mode);
    }

    public final void focus(Widget widget)
    {
        requestFocus(widget);
    }

    /**
     * repaints the row; may be called from any thread
     */
    public final void repaint()
    {
        invalidate();
    }

    public final void refresh()
    {
        repaint();
    }

    /**
     * called when the table drops the cell; subclasses drop their observers
     */
    public void dispose()
    {
    }

    /**
     * measures the cell's height at its current width
     */
    public void relayout()
    {
        onPreLayout();
    }

    public void onPostLayout()
    {
        relayout();
    }

    /**
     * hook to put focus into the content before the row is attached
     */
    public void addComponents()
    {
    }

    public void onAttach()
    {
        addComponents();
        super.onAttach();
    }

    public void doLayout()
    {
        contentView.setBounds(padding, paddingTop, getWidth() - 2 * padding,
                getHeight() - paddingTop - paddingBottom);
        left = contentView.getX() + marginLeft;
        top = contentView.getY() + marginTop;
        layoutItems();
        layoutChildren();
        super.doLayout();
    }

    public void layoutItems()
    {
    }

    public void layoutChildren()
    {
    }

    public void paintSelf(Graphics g, Rect clip)
    {
        super.paintSelf(g, clip);

        int w = getWidth();
        int h = getHeight();
        // a row whose content holds the focus (a field) shows it there instead
        boolean filled = highlighted && (focusChild == null);

        if (filled)
        {
            g.setColor(0x3B5998);
            g.fillRect(0, 0, w, h);
        }

        if ((rowFlags & 1) != 0)
        {
            g.setColor(0xCCCCCC);
            g.drawLine(0, h - 1, w, h - 1);
        }

        int right = w - padding;

        if (accessoryType == 8)
        {
            int y = h / 2;

            right -= 10;
            g.setColor(filled ? 0xFFFFFF : 0x888888);
            g.drawLine(right + 2, y - 4, right + 6, y);
            g.drawLine(right + 6, y, right + 2, y + 4);
        }

        if (text != null)
        {
            int width = right - padding;
            String line = TextRenderer.fitText(text, width, 1, font);
            int x = padding;
            int anchor = 20;

            if (alignment == 2)
            {
                x = right;
                anchor = 24;
            } else if (alignment == 3)
            {
                x = padding + width / 2;
                anchor = 17;
            }

            TextRenderer.drawText(g, line, x, (h - TextRenderer.getLineHeight(font)) / 2, anchor, font,
                    false, filled ? 0xFFFFFF : textColor);
        }
    }

    public void onEventPosted(InputEvent event)
    {
        super.onEventPosted(event);

        if (((EventItem) event.items.elementAt(0)).type == 0)
            armed = true;

        onInput(event);
    }

    /**
     * input hook; by default a release selects the row
     */
    public boolean onInput(InputEvent event)
    {
        int type = ((EventItem) event.items.elementAt(0)).type;

        if ((type == 3) || (type == 4))
            return performAction(0);

        return (type == 0) && consumesPress;
    }

    /**
     * the click of a tap: selects the row in its table, once per gesture; a gesture that ends
     * without a release here (type 4 only: a drag took it) is no click
     */
    public boolean performAction(int action)
    {
        if (!armed || !hasEvent(3))
            return false;

        armed = false;

        if (parent instanceof TableView)
            ((TableView) parent).selectCell(this);

        return true;
    }
}

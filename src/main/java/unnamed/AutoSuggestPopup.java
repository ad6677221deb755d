package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A popup list of resource strings (the options menu has componentId 112). Keys up / down move,
 * select or the left soft key chooses, the right soft key or back closes; a tap on a row chooses
 * it. The choice goes to the listener's onMenuSelected with the string id.
 */
public class AutoSuggestPopup extends AlertDialog
{
    public int[] ids;
    public int[] iconIds;
    public int mode;

    private int selected = 0;
    private int top = 0;

    public AutoSuggestPopup(String title, ActionListener listener, int[] ids, int[] iconIds, int mode)
    {
        super(title, null, listener, 0);

        this.ids = (ids == null) ? new int[0] : ids;
        this.iconIds = iconIds;
        this.mode = mode;
    }

    /**
     * shows the list y pixels below the top of the anchor
     */
    public final void show(Widget anchor, int y)
    {
        top = anchor.convertPoint(new Point(0, y), null).y;
        selected = 0;
        show();
    }

    public final void showAt(Widget anchor, int y)
    {
        show(anchor, y);
    }

    private int rowHeight()
    {
        return TextRenderer.getLineHeight(1) + 10;
    }

    public void place(int screenWidth, int screenHeight)
    {
        int h = ids.length * rowHeight() + 8;

        setBounds(10, Math.max(0, Math.min(top, screenHeight - h)), screenWidth - 20, h);
    }

    public void fire(int id)
    {
        close();

        if (resultListener instanceof ActionListener)
            ((ActionListener) resultListener).onMenuSelected(this, id);
    }

    public boolean handleKey(int keyCode, int type)
    {
        switch (type)
        {
        case 0:
        case 1:
            selected = Math.max(0, Math.min(ids.length - 1, selected + ((type == 0) ? -1 : 1)));
            invalidate();
            break;
        case 4:
        case 5:
            if (ids.length > 0)
                fire(ids[selected]);
            break;
        case 2:
        case 6:
        case 7:
            close();
            break;
        }

        return true;
    }

    public void onEventPosted(InputEvent event)
    {
        super.onEventPosted(event);

        int row = (dragOrigin.y - 4) / rowHeight();

        if ((((EventItem) event.items.elementAt(0)).type == 3) && (row >= 0) && (row < ids.length))
            fire(ids[row]);
    }

    public void paintSelf(Graphics g, Rect clip)
    {
        // background and border only; the rows are drawn here
        int w = getWidth();
        int h = rowHeight();

        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, w, getHeight());
        g.setColor(0x3B5998);
        g.drawRect(0, 0, w - 1, getHeight() - 1);

        for (int i = 0; i < ids.length; i++)
        {
            int y = 4 + i * h;
            int x = 8;
            Drawable icon;

            if (i == selected)
            {
                g.setColor(0x3B5998);
                g.fillRect(2, y, w - 4, h);
            }

            if ((iconIds != null) && (i < iconIds.length)
                    && (null != (icon = ResourceManager.getInstance().getDrawable(iconIds[i]))))
            {
                icon.draw(g, x, y + (h - icon.getHeight()) / 2);
                x += icon.getWidth() + 4;
            }

            TextRenderer.drawText(g, TextRenderer.fitText(ResourceStrings.getString(ids[i]), w - x - 8, 1, 1), x,
                    y + 5, 20, 1, false, (i == selected) ? 0xFFFFFF : 0);
        }
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A row of icons at a cell's right edge. A tap on it reports the bar itself to the listener
 * (onChange), which finds the row through bar.parent.parent.
 */
public class ActionBar extends Widget
{
    public int layoutMode = 0;

    private int[] icons = new int[0];

    /**
     * puts the icon at the index, growing the row as needed
     */
    public final void addItem(int imageId, int index)
    {
        if (index >= icons.length)
        {
            int[] grown = new int[index + 1];

            System.arraycopy(icons, 0, grown, 0, icons.length);
            for (int i = icons.length; i < index; i++)
                grown[i] = -1;
            icons = grown;
        }

        icons[index] = imageId;
        invalidate();
    }

    public final void setListener(ViewListener listener)
    {
        this.listener = listener;
    }

    /**
     * takes the size of the icons side by side, 4 apart
     */
    public void onPreLayout()
    {
        int w = 0;
        int h = 0;

        for (int i = 0; i < icons.length; i++)
        {
            Drawable icon = ResourceManager.getInstance().getDrawable(icons[i]);

            if (icon != null)
            {
                w += icon.getWidth() + ((w > 0) ? 4 : 0);
                h = Math.max(h, icon.getHeight());
            }
        }

        setSize(w, h);
    }

    public void paintSelf(Graphics g, Rect clip)
    {
        super.paintSelf(g, clip);

        int x = 0;

        for (int i = 0; i < icons.length; i++)
        {
            Drawable icon = ResourceManager.getInstance().getDrawable(icons[i]);

            if (icon != null)
            {
                icon.draw(g, x, (getHeight() - icon.getHeight()) / 2);
                x += icon.getWidth() + 4;
            }
        }
    }

    public boolean canHandle(InputEvent event)
    {
        int type = ((EventItem) event.items.elementAt(0)).type;

        return (type == 0) || (((type == 3) || (type == 4)) && hasEvent(0));
    }

    public void onEventPosted(InputEvent event)
    {
        if ((((EventItem) event.items.elementAt(0)).type == 3) && (listener != null))
            listener.onChange(this);
    }
}

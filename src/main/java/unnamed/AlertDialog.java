package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A modal box on the ScreenManager's popup layer: optional title and icon, a message and a row of
 * buttons: OK (1010), yes / no (1074 / 1075) or one of another id. The pressed button's id goes to
 * the listener's onDialogResult when the listener is an ActionListener. While shown, it gets all
 * keys.
 */
public class AlertDialog extends FocusableWidget implements ViewListener
{
    public static final int QUESTION = 1074;
    public static final int D_YES = 1074;
    public static final int TYPE_DEFAULT = 1074;

    // a modal dialog is not closed by the back key
    public boolean modal = false;
    public String title;
    public int iconId;
    public Object resultListener;
    public TextHolder textHolder = new TextHolder();
    public ButtonRow list;

    private String response = null;
    private Widget previousFocus = null;

    public AlertDialog(String title, String message, Object listener, int type)
    {
        this(title, message, listener, type, -1);
    }

    public AlertDialog(String title, String message, Object listener, int type, int iconId)
    {
        this.title = title;
        this.iconId = iconId;
        this.resultListener = listener;

        setBackground(0xFFFFFF, (byte) -1);

        textHolder.setColor(0);
        textHolder.setText(message);
        addChild(textHolder);

        // 1074 yes / no, 0 no buttons, any other type one button with that id (1010 OK, 1012 cancel)
        list = new ButtonRow(this, (type == 1074) ? new int[] { 1074, 1075 } : (type == 0) ? new int[0] : new int[] { type });
        addChild(list);
    }

    /**
     * label of the button that closed the dialog
     */
    public final String getResponse()
    {
        return response;
    }

    /**
     * show() (Widget's) attaches the dialog, which puts it on the popup layer; the screen's focus
     * chain is detached meanwhile and comes back on close
     */
    public void onAttach()
    {
        super.onAttach();

        if (parent == null)
        {
            ScreenManager sm = ScreenManager.getInstance();
            MemoryOverlay layer = sm.ensureView();

            previousFocus = (sm.currentView == null) ? null
                    : (sm.currentView.getFocusLeaf() != null) ? sm.currentView.getFocusLeaf() : sm.currentView.focusChild;
            layer.addChild(this);
            place(layer.getWidth(), layer.getHeight());
            layer.setDisabled(false);
            layer.invalidate();
        }
    }

    /**
     * sizes the box to its content and centres it
     */
    public void place(int screenWidth, int screenHeight)
    {
        int w = screenWidth - 20;
        int y = 8;

        if (title != null || iconId != -1)
            y += TextRenderer.getLineHeight(2) + 6;

        textHolder.setLocation(8, y);
        textHolder.setWidth(w - 16);
        y += textHolder.getHeight() + 8;

        list.setBounds(0, y, w, (list.buttons.length == 0) ? 0 : 36);
        y += list.getHeight() + 4;

        setBounds((screenWidth - w) / 2, Math.max(0, (screenHeight - y) / 2), w, y);
    }

    public void close()
    {
        MemoryOverlay layer = ScreenManager.getInstance().ensureView();

        layer.removeChild(this);
        hide(false);

        if (layer.children.size() == 0)
            layer.setDisabled(true);

        if (previousFocus != null)
            previousFocus.show();

        ScreenManager.getCallback().postRedraw(layer.getBounds());
    }

    /**
     * closes the dialog and reports the button
     */
    public void fire(int id)
    {
        response = ResourceStrings.getString(id);
        close();

        if (resultListener instanceof ActionListener)
            ((ActionListener) resultListener).onDialogResult(this, id);
    }

    // a tap on one of the buttons
    public void onChange(Widget widget)
    {
        fire(((ButtonView) widget).id);
    }

    public boolean handleKey(int keyCode, int type)
    {
        int[] ids = list.ids;

        switch (type)
        {
        case 2:
        case 3:
            list.setSelection(list.selection + ((type == 2) ? -1 : 1));
            break;
        case 4:
            if (ids.length > 0)
                fire(ids[list.selection]);
            break;
        case 5:
        case 6:
            if (ids.length > 0)
                fire(ids[(type == 5) ? 0 : ids.length - 1]);
            break;
        case 7:
            if (!modal && (ids.length > 0))
                fire(ids[ids.length - 1]);
            break;
        }

        return true;
    }

    public void paintSelf(Graphics g, Rect clip)
    {
        super.paintSelf(g, clip);

        g.setColor(0x3B5998);
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

        int x = 8;
        Drawable icon;

        if ((iconId != -1) && (null != (icon = ResourceManager.getInstance().getDrawable(iconId))))
        {
            icon.draw(g, x, 8);
            x += icon.getWidth() + 4;
        }

        if (title != null)
            TextRenderer.drawText(g, TextRenderer.fitText(title, getWidth() - x - 8, 1, 2), x, 8, 20, 2, false, 0x3B5998);
    }

    /**
     * the row of buttons; the selected one is framed
     */
    public static final class ButtonRow extends Widget
    {
        public int[] ids;
        public ButtonView[] buttons;
        public int selection = 0;

        ButtonRow(ViewListener listener, int[] ids)
        {
            this.ids = ids;
            buttons = new ButtonView[ids.length];

            for (int i = 0; i < ids.length; i++)
            {
                ButtonView b = new ButtonView();
                b.id = ids[i];
                b.setListener(listener);
                b.setText(ResourceStrings.getString(ids[i]), 0);
                b.setText(ResourceStrings.getString(ids[i]), 1);
                buttons[i] = b;
                addChild(b);
            }
        }

        public final void setSelection(int index)
        {
            if ((index >= 0) && (index < ids.length))
            {
                selection = index;
                invalidate();
            }
        }

        public void doLayout()
        {
            int n = buttons.length;

            for (int i = 0; i < n; i++)
                buttons[i].setBounds(8 + i * (getWidth() - 16) / n, 4, (getWidth() - 16) / n - 4, getHeight() - 8);

            super.doLayout();
        }

        public void paintOverlay(Graphics g, Rect clip)
        {
            if (buttons.length > 0)
            {
                Widget b = buttons[selection];

                g.setColor(0x3B5998);
                g.drawRect(b.getX(), b.getY(), b.getWidth() - 1, b.getHeight() - 1);
            }
        }
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One-line editable text. Select (key type 4) or a tap opens the native TextBox through the
 * ScreenManager; its answer comes back as notification 28 (text) or 29 (cancelled). The
 * EditFieldListener is asked before editing and told of changes and focus.
 */
public class EditField extends FocusableWidget implements NotificationObserver
{
    // the field that holds the focus, if any
    private static EditField current = null;

    public EditFieldListener editListener;
    // lcdui TextField constraints for the TextBox
    public int constraints = 0;
    public int maxLength = 256;
    public String title = null;

    private String text = "";
    private boolean masked = false;
    private boolean editing = false;

    public EditField(EditFieldListener listener)
    {
        this.editListener = listener;
    }

    public static EditField getCurrent()
    {
        return current;
    }

    public static EditField getFocused()
    {
        return getCurrent();
    }

    public final String getText()
    {
        return text;
    }

    public final void setText(String text)
    {
        this.text = (text == null) ? "" : text;
        invalidate();
    }

    // inserts at the end, where the cursor of this field stays
    public final void insert(String s)
    {
        setText(text + s);
    }

    public final void setMasked(boolean masked)
    {
        this.masked = masked;
        invalidate();
    }

    public void onAttach()
    {
        super.onAttach();
        current = this;

        if (editListener != null)
            editListener.onFocusChanged(this, true);
    }

    public void onDetach(boolean reset)
    {
        super.onDetach(reset);

        if (current == this)
            current = null;

        if (editListener != null)
            editListener.onFocusChanged(this, false);
    }

    public boolean handleKey(int keyCode, int type)
    {
        return (type == 4) && edit();
    }

    public void onEventPosted(InputEvent event)
    {
        super.onEventPosted(event);

        if (((EventItem) event.items.elementAt(0)).type == 3)
            edit();
    }

    // opens the native editor
    private boolean edit()
    {
        if (!enabled || editing)
            return false;

        if ((editListener != null)
                && (editListener.handleEdit(this) || !editListener.canEdit(this)))
            return true;

        editing = true;
        NotificationManager.addObserver(this, 28, null);
        NotificationManager.addObserver(this, 29, null);
        ScreenManager.getInstance().showTextBox(title, text, maxLength,
                constraints | (masked ? javax.microedition.lcdui.TextField.PASSWORD : 0));
        return true;
    }

    public void onEvent(TaggedValue value)
    {
        NotificationManager.removeObserver(this, 28, null);
        NotificationManager.removeObserver(this, 29, null);

        if (!editing)
            return;

        editing = false;

        if ((value.kind != 28) || (value.attributes == null))
            return;

        String newText = (String) value.attributes.get("NotiPropNativeTextBoxText");

        if ((newText == null) || newText.equals(text))
            return;

        // the change as offset, removed count and inserted text: typing at the end keeps the old
        // text as prefix
        int offset = newText.startsWith(text) ? text.length() : 0;

        if ((editListener == null)
                || !editListener.replaceText(this, offset, text.length() - offset, newText.substring(offset)))
            setText(newText);

        if (editListener != null)
        {
            editListener.onTextChanged(this);
            editListener.onEditEnded(this, 0);
        }
    }

    public void paintSelf(Graphics g, Rect clip)
    {
        super.paintSelf(g, clip);

        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor((state == 3) ? 0x3B5998 : 0x999999);
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

        String shown = text;

        if (masked)
        {
            StringBuffer stars = new StringBuffer();

            for (int i = text.length(); i > 0; i--)
                stars.append('*');

            shown = stars.toString();
        }

        int font = 1;

        shown = TextRenderer.fitText(shown, getWidth() - 6, 1, font);
        TextRenderer.drawText(g, shown, 3, (getHeight() - TextRenderer.getLineHeight(font)) / 2, 20, font, false,
                (state == 2) ? 0x999999 : 0);
    }
}

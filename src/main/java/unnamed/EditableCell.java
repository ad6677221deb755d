/*
 * A table row whose content view holds one EditField. layoutItems puts the field under a label
 * line and shortens it by the width of the suffix. paintSelf draws the label above the field and
 * the suffix to its right. Text and key handling are passed on to the field.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A row with a small label over a EditField, and an optional fixed suffix (a domain) after it.
 */
public class EditableCell extends TableCell
{
    public final EditField textField;
    /**
     * Both fields point to the same EditField.
     */
    public final EditField field;

    private String label = null;
    private String suffix = null;

    public EditableCell(String name, EditFieldListener listener)
    {
        super(name);

        field = textField = new EditField(listener);
        contentView.addChild(textField);
        setPadding(6);
    }

    public final String getText()
    {
        return textField.getText();
    }

    public final void setText(String text)
    {
        textField.setText(text);
    }

    public final void setValue(String text)
    {
        setText(text);
    }

    public final void setLabel(String label)
    {
        this.label = label;
        // The label also becomes the title of the native TextBox that the field opens.
        textField.title = label;
        invalidate();
    }

    public final String getSuffix()
    {
        return suffix;
    }

    /**
     * @param mode 2 touch, 0 keys (drawn the same)
     */
    public final void setSuffix(String suffix, int mode)
    {
        this.suffix = suffix;
        // A suffix changes the width of the field, so a new layout is needed and not only a
        // repaint.
        requestLayout();
    }

    public void addComponents()
    {
        focus(textField);
    }

    public boolean handleKey(int keyCode, int type)
    {
        return textField.handleKey(keyCode, type);
    }

    public void layoutItems()
    {
        Rect r = contentView.getBounds();
        // The field starts below one line of the label font (font 0) plus a 2 px gap.
        int top = TextRenderer.getLineHeight(0) + 2;
        // Example: a content width of 200 and a suffix 60 px wide leave 200 - 64 = 136 px for the
        // field.
        int w = r.size.width - ((suffix == null) ? 0 : TextRenderer.textWidth(suffix, 1) + 4);

        // The field is one line of font 1 plus 6 px tall, capped by the space left below the
        // label.
        textField.setBounds(0, top, w, Math.min(r.size.height - top, TextRenderer.getLineHeight(1) + 6));
    }

    public void paintSelf(Graphics g, Rect clip)
    {
        super.paintSelf(g, clip);

        int color = 0x555555;

        if (label != null)
            TextRenderer.drawText(g, label, contentView.getX(), contentView.getY(), 20, 0, false, color);

        // The suffix sits 4 px right of the field and is centred on it vertically. The field's
        // coordinates are relative to the content view, so they are offset by the content view's
        // position.
        if (suffix != null)
            TextRenderer.drawText(g, suffix, contentView.getX() + textField.getRight() + 4,
                    contentView.getY() + textField.getY() + (textField.getHeight() - TextRenderer.getLineHeight(1)) / 2, 20, 1, false, color);
    }
}

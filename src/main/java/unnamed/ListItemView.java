package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An inline span found in a text (link, matched entry). getStart and getEnd give its first and
 * last index in the text.
 */
public interface ListItemView
{
    int getRowCount();

    int getColumnCount();

    void paintRegion(Graphics g, int x, int y, int off, int len);

    void paint(Graphics g, int x, int y);

    int getEnd();

    int getStart();

    int getLength();

    String getLabel();

    boolean isFocusable();

    boolean isSelected();

    int getDisplayHeight();

    int getDisplayWidth();

    void setFocused(boolean focused);
}

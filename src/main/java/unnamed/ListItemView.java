package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An inline span found in a text (link, matched entry). getWidth and getHeight give its start and
 * end index in the text.
 */
public interface ListItemView
{
    int getRowCount();

    int getColumnCount();

    void paintRegion(Graphics g, int x, int y, int off, int len);

    void paint(Graphics g, int x, int y);

    int getHeight();

    int getStart();

    int getPreferredWidth();

    String getLabel();

    boolean isFocusable();

    boolean isSelected();

    int getSelectedIndex();

    int getScrollOffset();

    void setFocused(boolean focused);
}

package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Sectioned scrolling list. Cells come from the CellRenderer (re-used by name through
 * findItemByName while reloading); each section has an optional header with a title. Keys: type
 * 0/1 move the focused row, 4 selects it; a tap on a cell selects it, a drag scrolls.
 */
public class TableView extends FocusableWidget
{
    public CellRenderer source;
    public Widget footerRow = null;
    public Widget headerRow = null;
    public boolean textWrap = false;
    public boolean autoFocus = true;
    public int borderStyle = 0;
    public DataSourceListener buddySource = null;

    private int bottomInset = 0;
    private int scrollY = 0;
    private int contentHeight = 0;
    private boolean loaded = false;
    private boolean enumerating = false;
    private int focusIndex = -1;

    // rows in display order, with their section and row index
    private Vector cells = new Vector();
    private int[] sectionOf = new int[0];
    private int[] rowOf = new int[0];
    // cells of the previous load, not yet re-used
    private Vector pool = new Vector();
    private int[] headerY = new int[0];
    private int[] headerH = new int[0];
    private String[] titles = new String[0];
    // multi-select marks per section (edit mode)
    private boolean[][] marks = new boolean[0][];

    public TableView(CellRenderer source, ActionListener listener)
    {
        this.source = source;
        this.listener = listener;
        this.clipped = true;
    }

    /**
     * asks the renderer for all sections and rows again; cells of the previous load can be
     * re-used by name, the rest are disposed
     */
    public final void reloadData()
    {
        int oldSection = -1;
        int oldRow = -1;

        if ((focusIndex >= 0) && (focusIndex < cells.size()))
        {
            oldSection = sectionOf[focusIndex];
            oldRow = rowOf[focusIndex];
            ((TableCell) cells.elementAt(focusIndex)).highlighted = false;
        }

        loaded = true;
        focusIndex = -1;

        for (int i = 0; i < cells.size(); i++)
        {
            Widget cell = (Widget) cells.elementAt(i);
            removeChild(cell);
            pool.addElement(cell);
        }

        cells.removeAllElements();

        int sections = (source == null) ? 0 : source.numberOfSections(this);
        Vector sec = new Vector();
        Vector row = new Vector();

        headerY = new int[sections];
        headerH = new int[sections];
        titles = new String[sections];

        boolean[][] oldMarks = marks;
        marks = new boolean[sections][];

        for (int s = 0; s < sections; s++)
        {
            titles[s] = source.titleForSection(this, s);
            int rows = source.numberOfRows(this, s);
            marks[s] = new boolean[rows];

            for (int r = 0; r < rows; r++)
            {
                if ((s < oldMarks.length) && (r < oldMarks[s].length))
                    marks[s][r] = oldMarks[s][r];

                TableCell cell = source.cellForRow(this, s, r);

                if ((cell == null) || cells.contains(cell))
                    continue;

                pool.removeElement(cell);
                cells.addElement(cell);
                sec.addElement(new int[] { s });
                row.addElement(new int[] { r });
                addChild(cell);
            }
        }

        sectionOf = new int[cells.size()];
        rowOf = new int[cells.size()];

        for (int i = 0; i < sectionOf.length; i++)
        {
            sectionOf[i] = ((int[]) sec.elementAt(i))[0];
            rowOf[i] = ((int[]) row.elementAt(i))[0];
        }

        // cells no row asked for again are dropped
        for (int i = 0; i < pool.size(); i++)
            ((TableCell) pool.elementAt(i)).dispose();

        pool.removeAllElements();

        if (headerRow != null)
            addChild(headerRow);

        if (footerRow != null)
            addChild(footerRow);

        positionRows();

        // the focus stays on the same section and row, or the nearest row before it
        int index = -1;

        for (int i = 0; i < sectionOf.length; i++)
        {
            if ((sectionOf[i] < oldSection) || ((sectionOf[i] == oldSection) && (rowOf[i] <= oldRow)))
                index = i;
        }

        if ((index < 0) && (oldSection >= 0 || autoFocus))
            index = nextSelectable(-1, 1);

        if (index >= 0)
            focusRow(index, false);

        invalidate();
    }

    public final void invalidateLayout()
    {
        reloadData();
    }

    /**
     * during reloadData, returns a cell of the previous load with this name (each only once)
     */
    public final TableCell findItemByName(String name)
    {
        for (int i = 0; i < pool.size(); i++)
        {
            TableCell cell = (TableCell) pool.elementAt(i);

            if ((name != null) && name.equals(cell.name))
            {
                pool.removeElementAt(i);
                return cell;
            }
        }

        return null;
    }

    public final TableCell dequeueCell(String name)
    {
        return findItemByName(name);
    }

    public final TableCell[] getItems()
    {
        TableCell[] items = new TableCell[cells.size()];
        cells.copyInto(items);
        return items;
    }

    public final TableCell getFocusedItem()
    {
        return hasItemSelected() ? (TableCell) cells.elementAt(focusIndex) : null;
    }

    public final boolean hasItemSelected()
    {
        return (focusIndex >= 0) && (focusIndex < cells.size());
    }

    public final boolean isSelectionValid()
    {
        return hasItemSelected();
    }

    /**
     * edit mode: a selection on a row toggles its mark instead of selecting it
     */
    public final void setEnumerating(boolean on)
    {
        enumerating = on;

        for (int s = 0; s < marks.length; s++)
        {
            for (int r = 0; r < marks[s].length; r++)
                marks[s][r] = false;
        }

        invalidate();
    }

    public final boolean[] getMarks(int section)
    {
        return ((section >= 0) && (section < marks.length)) ? marks[section] : new boolean[0];
    }

    /**
     * space at the bottom covered by the screen's soft-key bar; the focused row is kept above it
     */
    public final void setCellSpacing(int inset)
    {
        bottomInset = inset;
        requestLayout();
    }

    public final void setStyle(int inset)
    {
        setCellSpacing(inset);
    }

    public final void layout(int inset)
    {
        setCellSpacing(inset);
    }

    public final void scrollTo(int inset)
    {
        setCellSpacing(inset);
    }

    public final void setDisplayMode(int mode)
    {
        setMode(mode);
    }

    public final Rect getFrame()
    {
        return getBounds();
    }

    public final boolean setFrame(Rect rect)
    {
        return setBounds(rect);
    }

    public final int getContentWidth()
    {
        return getInnerWidth();
    }

    public final int getContentArea()
    {
        return getContentWidth();
    }

    public final int getHeaderFont()
    {
        return 2;
    }

    public final int getSectionWidth(int section)
    {
        return getContentWidth() - 8;
    }

    public final void activateItem(EditField field)
    {
        int index = cells.indexOf(rowOf(field));

        if (index >= 0)
            focusRow(index, true);
    }

    public final void scrollToView(EditField field)
    {
        Widget row = rowOf(field);

        if (row != null)
            scrollToVisible(row.getBounds());
    }

    public final void scrollTo(EditField field)
    {
        scrollToView(field);
    }

    /**
     * scrolls so the rectangle, in this table's coordinates, is inside the part above the bottom
     * inset
     */
    public final void scrollToVisible(Rect rect)
    {
        int visible = getHeight() - bottomInset;
        int y = scrollY;

        if (rect.origin.y + rect.size.height > visible)
            y += rect.origin.y + rect.size.height - visible;

        if (rect.origin.y < 0)
            y += rect.origin.y;

        setScroll(y);
    }

    // the child of this table that holds the widget
    private Widget rowOf(Widget widget)
    {
        while ((widget != null) && (widget.parent != this))
            widget = widget.parent;

        return widget;
    }

    private void setScroll(int y)
    {
        int max = Math.max(0, contentHeight - getHeight());

        y = Math.max(0, Math.min(y, max));

        if (y != scrollY)
        {
            // the rows move by the difference; their heights stay as laid out
            for (int i = children.size() - 1; i >= 0; i--)
            {
                Widget row = (Widget) children.elementAt(i);
                row.setLocation(row.getX(), row.getY() + scrollY - y);
            }

            scrollY = y;
            invalidate();
        }
    }

    public void doLayout()
    {
        if (!loaded)
            reloadData();

        positionRows();
        super.doLayout();
    }

    // places header row, section headers, cells and footer row one below the other
    private void positionRows()
    {
        int w = getContentWidth();
        int x = marginLeft;
        int y = marginTop;
        int next = 0;

        if ((headerRow != null) && (headerRow.parent == this))
        {
            headerRow.setBounds(x, y - scrollY, w, headerRow.getHeight());
            y += headerRow.getHeight();
        }

        for (int s = 0; s < headerY.length; s++)
        {
            headerY[s] = y;
            headerH[s] = source.headerHeight(this, s);
            y += headerH[s];

            for (; (next < cells.size()) && (sectionOf[next] == s); next++)
            {
                TableCell cell = (TableCell) cells.elementAt(next);
                int h = source.rowHeight(this, s, rowOf[next]);

                if (h <= 0)
                {
                    cell.setWidth(w);
                    h = cell.getHeight();
                }

                cell.setBounds(x, y - scrollY, w, h);
                y += h;
            }
        }

        if ((footerRow != null) && (footerRow.parent == this))
        {
            footerRow.setBounds(x, y - scrollY, w, footerRow.getHeight());
            y += footerRow.getHeight();
        }

        contentHeight = y + marginBottom;
    }

    public void paintSelf(Graphics g, Rect clip)
    {
        super.paintSelf(g, clip);

        int w = getWidth();

        for (int s = 0; s < headerY.length; s++)
        {
            if (headerH[s] <= 0)
                continue;

            int y = headerY[s] - scrollY;

            g.setColor(0xDDDDDD);
            g.fillRect(0, y, w, headerH[s]);

            if (titles[s] != null)
            {
                int font = getHeaderFont();

                TextRenderer.drawText(g, titles[s], marginLeft + 4,
                        y + (headerH[s] - TextRenderer.getLineHeight(font)) / 2, 20, font, false, 0x333333);
            }
        }
    }

    public void paintOverlay(Graphics g, Rect clip)
    {
        // multi-select marks at the right edge of the rows
        if (enumerating)
        {
            for (int i = 0; i < cells.size(); i++)
            {
                Widget cell = (Widget) cells.elementAt(i);
                int size = 12;
                int x = cell.getRight() - size - 6;
                int y = cell.getY() + (cell.getHeight() - size) / 2;

                g.setColor(0x666666);
                g.drawRect(x, y, size, size);

                if (marks[sectionOf[i]][rowOf[i]])
                {
                    g.fillRect(x + 3, y + 3, size - 5, size - 5);
                }
            }
        }
    }

    // index of the next row in direction dir that may be selected, or -1
    private int nextSelectable(int from, int dir)
    {
        for (int i = from + dir; (i >= 0) && (i < cells.size()); i += dir)
        {
            if (source.canSelectRow(this, sectionOf[i], rowOf[i]))
                return i;
        }

        return -1;
    }

    private void focusRow(int index, boolean scroll)
    {
        if (index == focusIndex)
            return;

        if (hasItemSelected())
        {
            TableCell old = (TableCell) cells.elementAt(focusIndex);
            old.highlighted = false;
            old.invalidate();
        }

        focusIndex = index;

        TableCell cell = (TableCell) cells.elementAt(index);
        cell.highlighted = true;
        requestFocus(cell);

        // on screen, the row joins the focus chain even before the table does, so a field in it
        // gets the keys
        if (root != null)
            cell.show();

        if (scroll)
            scrollToVisible(cell.getBounds());

        cell.invalidate();
        source.didHighlightRow(this, sectionOf[index], rowOf[index]);
    }

    /**
     * selection of a row, by key or tap: in edit mode it toggles the row's mark
     */
    public final void selectCell(TableCell cell)
    {
        int index = cells.indexOf(cell);

        if ((index < 0) || !source.canSelectRow(this, sectionOf[index], rowOf[index]))
            return;

        focusRow(index, true);

        if (enumerating)
        {
            boolean[] m = marks[sectionOf[index]];
            m[rowOf[index]] = !m[rowOf[index]];
            invalidate();
            return;
        }

        source.didSelectRow(cell, this, sectionOf[index], rowOf[index]);
    }

    public boolean handleKey(int keyCode, int type)
    {
        int index;

        switch (type)
        {
        case 0:
        case 1:
            index = nextSelectable(focusIndex, (type == 0) ? -1 : 1);

            if (index >= 0)
            {
                focusRow(index, true);
                return true;
            }

            // no row further: scroll the rest into view
            if (contentHeight > getHeight())
            {
                int old = scrollY;
                setScroll(scrollY + ((type == 0) ? -20 : 20));
                return old != scrollY;
            }

            return false;

        case 4:
            if (hasItemSelected())
            {
                TableCell cell = (TableCell) cells.elementAt(focusIndex);

                // a field in the row takes the select key first
                if (!cell.handleKey(keyCode, type))
                    selectCell(cell);
                return true;
            }

            return false;
        }

        return false;
    }

    public boolean canHandle(InputEvent event)
    {
        int type = ((EventItem) event.items.elementAt(0)).type;

        return (type == 1) || super.canHandle(event);
    }

    public void onEventPosted(InputEvent event)
    {
        super.onEventPosted(event);

        if (((EventItem) event.items.elementAt(0)).type == 1)
            setScroll(scrollY - movement.y);
    }
}

/*
 * Each question takes the table and a section index, and row questions also take a row index
 * within that section; numberOfSections and numberOfRows bound those indexes.
 */
package unnamed;

/**
 * Data source and delegate of a TableView.
 */
public interface CellRenderer
{
    TableCell cellForRow(TableView table, int section, int row);

    void didSelectRow(TableCell cell, TableView table, int section, int row);

    int numberOfSections(TableView table);

    int numberOfRows(TableView table, int section);

    int headerHeight(TableView table, int section);

    int rowHeight(TableView table, int section, int row);

    int rowType(TableView table, int section, int row);

    String titleForSection(TableView table, int section);

    boolean canSelectRow(TableView table, int section, int row);

    void didHighlightRow(TableView table, int section, int row);
}

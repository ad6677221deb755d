/*
 * Table cell that stacks a label line above a value line inside its content view. layoutItems
 * places the value one label height plus 2 pixels below the label, and relayout sizes the whole
 * cell to fit both texts.
 */
package unnamed;

/**
 * A simple cell for TableView that renders a labeled value.
 *
 */
public final class LabeledValueCell extends TableCell {

    public TextItem valueItem = null;
    public TextItem labelItem = null;

    public LabeledValueCell(String inLabel, ViewListener listener) {
        super(inLabel);

        Widget l = contentView;

        labelItem = new TextItem();
        labelItem.setStyle(0);
        labelItem.setColor(255);

        this.valueItem = new TextItem();
        this.valueItem.setColor(0);
        this.valueItem.setStyle(1);

        setSpacing(2);
        setPadding(10);

        l.addChild(this.valueItem);
        l.addChild(labelItem);

        setRowFlags(3);
    }

    public final void layoutItems() {
        super.layoutItems();

        Widget l = contentView;
        Rect rect = l.getBounds();

        this.labelItem.setWidth(rect.size.width);
        this.valueItem.setWidth(rect.size.width);

        this.labelItem.setPosition(0, 0);
        // The 2-pixel gap here must match the 2 counted in relayout, or the measured cell height
        // would not fit the laid-out items.
        this.valueItem.setPosition(0, this.labelItem.getHeight() + 2);
    }

    public final void setLabel(String newLabel) {
        this.labelItem.setText(newLabel);
    }

    public final void setValue(String newValue) {
        this.valueItem.setText(newValue);
    }

    public final String getValue() {
        return this.valueItem.text;
    }

    /**
     * Measures both items at the inner width and keeps the current width. Example: label 14, value
     * 16, padding 10 top and bottom gives 14 + 16 + 2 + 20 = 52.
     */
    public final void relayout() {
        int width = getInnerWidth();

        this.labelItem.setWidth(width);
        int height = this.labelItem.measureHeight();

        this.valueItem.setWidth(width);
        height += this.valueItem.measureHeight();

        int padding = 2 + this.paddingTop + paddingBottom;
        height += padding;

        setSize(getWidth(), height);
    }
}

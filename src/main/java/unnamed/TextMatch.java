package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A search hit that also acts as its own list row. The size getters return match offsets or model
 * dimensions, not row pixel sizes.
 */
public final class TextMatch implements ListItemView {

    /**
     * The matcher for this text match.
     */
    public AutoCompleteModel model;

    /**
     * The index of the text match within the matcher.
     */
    public int entryIndex;

    /**
     * The start index of the match within the source text.
     */
    public int start;

    /**
     * The number of characters in the match.
     */
    public int length;

    /**
     * Constructs a new instance of <code>TextMatch</code>.
     *
     * @param model      the matcher for this text match.
     * @param index      the index of the text match within the matcher.
     * @param start      the start index of the match within the source text.
     * @param length     the number of characters in the match.
     */
    public TextMatch(final AutoCompleteModel model, final int index,
            final int start, final int length) {
        this.model = model;
        this.entryIndex = index;
        this.start = start;
        this.length = length;
    }

// ListItemView Implementation.

    public final int getEnd() {
        // Index of the last matched character. For start 3 and length 4 this is 6.
        return this.start + this.length - 1;
    }

    public final int getLength() {
        return this.length;
    }

    public final void setFocused(final boolean mode) {
    }

    public final int getStart() {
        return this.start;
    }

    public final void paint(final Graphics g, final int x, final int y) {
        // Drawing goes to the model at the given origin, inset by the model's horizontal and
        // vertical padding.
        this.model.drawIcon(g, this.entryIndex, x + this.model.getPaddingX(),
                y + this.model.getPaddingY());
    }

    public final boolean isSelected() {
        return false;
    }

    public final int getDisplayHeight() {
        // Model height plus padding above and below. With height 12 and padding 2 this is 16.
        return this.model.getHeight() + (this.model.getPaddingY() * 2);
    }

    public final void paintRegion(final Graphics g, final int x, final int y,
            final int width, final int height) {
    }

    public final boolean isFocusable() {
        return true;
    }

    public final int getRowCount() {
        return 0;
    }

    public final int getColumnCount() {
        return 0;
    }

    public final String getLabel() {
        return null;
    }

    public final int getDisplayWidth() {
        // Model width plus padding on both sides. It mirrors getDisplayHeight on the horizontal
        // axis.
        return this.model.getWidth() + (this.model.getPaddingX() * 2);
    }

}

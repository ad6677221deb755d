/*
 * A mutable width and height pair that copies from another Size or compares with one.
 */
package unnamed;

/**
 * A width and a height.
 */
public final class Size {

    public int width;
    public int height;

    public Size() {
    }

    /**
     * Copies the two values, and no link to the source remains.
     */
    public Size(Size size) {
        copyFrom(size);
    }

    public final void copyFrom(Size size) {
        width = size.width;
        height = size.height;
    }

    public final void set(Size size) {
        copyFrom(size);
    }

    public final boolean isSameSize(Size size) {
        // True only when both dimensions match.
        return width == size.width && height == size.height;
    }
}

/*
 * Mutable rectangle made of a Point origin and a Size, in which the right and bottom edges count
 * as inside. containsPoint, containsRect and intersects all compare inclusively. union and
 * intersection return new Rect objects and leave both operands unchanged, while set and
 * setPosition modify the receiver in place.
 */
package unnamed;

/**
 * A value type representing a rectangle in 2D space. Given points are part of
 * the rectangle. A rectangle with height or width zero is meaningful.
 *
 */
public final class Rect {

    /**
     * Every constructor allocates fresh Point and Size objects and fills them by value.
     */
    public Point origin;
    public Size  size;

    public Rect() {
        this.origin = new Point();
        this.size = new Size();
    }

    public Rect(Point initialOrigin, Size initialSize) {
        this();

        this.origin.copyFrom(initialOrigin);
        this.size.copyFrom(initialSize);
    }

    public Rect(Rect rect)
    {
        this();
        set(rect);
    }

    public Rect(int x, int y, int width, int height)
    {
        this();

        this.origin.x = x;
        this.origin.y = y;

        this.size.width = width;
        this.size.height = height;
    }

    /**
     * A null argument leaves the receiver unchanged.
     */
    public final void set(Rect rect)
    {
        if (rect != null) {
            this.origin.x = rect.origin.x;
            this.origin.y = rect.origin.y;

            this.size.width = rect.size.width;
            this.size.height = rect.size.height;
        }
    }

    public final boolean isSameAs(Rect rect)
    {
        return (rect != null) && this.origin.isSamePoint(rect.origin) &&
                this.size.isSameSize(rect.size);
    }

    /**
     * Inclusive on all four edges: a 10x10 rect at (0,0) contains (10,10), and a zero-size rect
     * contains its own origin.
     */
    public final boolean containsPoint(int x, int y)
    {
        int right, bottom;

        right = this.origin.x + this.size.width;
        bottom = this.origin.y + this.size.height;

        if (x >= this.origin.x && x <= right &&
            y >= this.origin.y && y <= bottom) {
            return true;
        }

        return false;
    }

    /**
     * @return false if the given rectangle is outside the receiver's bounding
     * area. This check tests the top-left and bottom-right corners of the rect
     * and will correctly return false if the given rect intersects the edge of
     * the receiver.
     */
    public final boolean containsRect(Rect rect)
    {
        // Because containsPoint is inclusive, a rect identical to the receiver counts as
        // contained.
        return (rect != null)
                && containsPoint(rect.origin.x, rect.origin.y)
                && containsPoint(rect.origin.x + rect.size.width,
                                 rect.origin.y + rect.size.height);
    }

    /**
     * First looks for overlap on the x axis by testing whether either rect's left or right edge
     * falls inside the other's span, then checks the y axis the same way. Rects that only touch
     * count as intersecting. For example, (0,0,10,10) and (10,0,5,5) share the edge x = 10 and
     * return true.
     */
    public final boolean intersects(Rect r2)
    {
        if (r2 == null) return false;

        int x1, y1;  // The outer coordinates for the current rectangle
        int x2, y2;  // The outer coordinates for other rectangle

        // Get all of the outer x and y coordinates.
        x1 = this.origin.x + this.size.width;
        y1 = this.origin.y + this.size.height;
        x2 = r2.origin.x + r2.size.width;
        y2 = r2.origin.y + r2.size.height;

        // Check for overlap on the x axis
        if ((r2.origin.x >= this.origin.x && r2.origin.x <= x1) ||
            (x2 >= this.origin.x && x2 <= x1) ||
            (this.origin.x >= r2.origin.x && this.origin.x <= x2) ||
            (x1 >= r2.origin.x && x1 <= x2) ) {
            // Overlap on the x axis. Now check the y axis
            if ((r2.origin.y >= this.origin.y && r2.origin.y <= y1) ||
                (y2 >= this.origin.y && y2 <= y1) ||
                (this.origin.y >= r2.origin.y && this.origin.y <= y2) ||
                (y1 >= r2.origin.y && y1 <= y2) ||
                (r2.origin.y < this.origin.y && y2 > y1) ||
                (this.origin.y < r2.origin.y && y1 > y2) ) {
                return true;
            }
        }
        else if ((r2.origin.y >= this.origin.y && r2.origin.y <= y1) ||
                 (y2 >= this.origin.y && y2 <= y1) ||
                 (this.origin.y >= r2.origin.y && this.origin.y <= y2) ||
                 (y1 >= r2.origin.y && y1 <= y2)) {
            // Overlap on the y axis. Now check the x axis
            if ((r2.origin.x >= this.origin.x && r2.origin.x <= x1) ||
                (x2 >= this.origin.x && x2 <= x1) ||
                (this.origin.x >= r2.origin.x && this.origin.x <= x2) ||
                (x1 >= r2.origin.x && x1 <= x2) ||
                (r2.origin.x < this.origin.x && x2 > x1) ||
                (this.origin.x < r2.origin.x && x1 > x2)) {
                return true;
            }
        }

        return false;
    }


    /**
     * A null argument yields a copy of the receiver. Otherwise the result is the smallest rect
     * covering both; for example, (0,0,10,10) with (5,5,10,10) gives (0,0,15,15).
     */
    public final Rect union(Rect rect)
    {
        if (rect == null) {
            return new Rect(this);
        }

        int right = this.origin.x + this.size.width;
        int bottom = this.origin.y + this.size.height;
        int rectRight = rect.origin.x + rect.size.width;
        int rectBottom = rect.origin.y + rect.size.height;

        int cx = Math.min(this.origin.x, rect.origin.x);
        int cy = Math.min(this.origin.y, rect.origin.y);

        right = Math.max(right, rectRight);
        bottom = Math.max(bottom, rectBottom);

        return new Rect(cx, cy, right - cx, bottom - cy);
    }


    /**
     * A null argument yields null, but disjoint rects yield a new default-constructed Rect. If one
     * rect lies inside the other, a copy of the inner one is returned. Otherwise each side is
     * clipped; for example, (0,0,10,10) and (5,5,10,10) give (5,5,5,5).
     */
    public final Rect intersection(Rect rect)
    {
        if (rect == null) {
            return null;
        }

        if (containsRect(rect)) {
            return new Rect(rect);
        }

        if (rect.containsRect(this)) {
            return new Rect(this);
        }
        else if (!intersects(rect)) {
            return new Rect();
        }

        int cx = Math.max(this.origin.x, rect.origin.x);
        int cy = Math.max(this.origin.y, rect.origin.y);

        int right = Math.min(this.origin.x + this.size.width,
                             rect.origin.x + rect.size.width);

        int bottom = Math.min(this.origin.y + this.size.height,
                              rect.origin.y + rect.size.height);

        return new Rect(cx, cy, right - cx, bottom - cy);
    }

    public final void setPosition(int x, int y)
    {
        this.origin.x = x;
        this.origin.y = y;
    }

    public final int getRight() {
        return this.origin.x + this.size.width;
    }

    public final int getBottom() {
        return this.origin.y + this.size.height;
    }

    /**
     * Formats, for example, as "Rect: (1,2) 30x40".
     */
    public final String toString() {
        StringBuffer sbuf = new StringBuffer();

        sbuf.append("Rect: ");
        sbuf.append('(');
        sbuf.append(this.origin.x);
        sbuf.append(',');
        sbuf.append(this.origin.y);
        sbuf.append(')');
        sbuf.append(' ');
        sbuf.append(this.size.width);
        sbuf.append('x');
        sbuf.append(this.size.height);

        return sbuf.toString();
    }
}

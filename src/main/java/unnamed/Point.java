/*
 * Mutable integer 2D point with helpers to copy, translate, compare coordinates and measure
 * per-axis distance.
 */
package unnamed;

public final class Point
{
    public int x;
    public int y;
    
    public Point() {
        this.y = 0;
        this.x = 0;
    }
    
    public Point(final Point point) {
        this.y = 0;
        this.x = 0;
        this.copyFrom(point);
    }
    
    public Point(final int x, final int y) {
        this.y = 0;
        this.x = 0;
        this.x = x;
        this.y = y;
    }
    
    /**
     * A null source leaves this point unchanged, so new Point((Point) null) stays at (0,0).
     */
    public final void copyFrom(final Point point) {
        if (point == null) {
            return;
        }
        this.x = point.x;
        this.y = point.y;
    }
    
    /**
     * Compares coordinates, whereas equals is left as identity; a null argument gives false.
     */
    public final boolean isSamePoint(final Point point) {
        boolean same = false;
        if (point != null && point.x == this.x && point.y == this.y) {
            same = true;
        }
        return same;
    }
    
    public final void translate(final int dx, final int dy) {
        this.x += dx;
        this.y += dy;
    }
    
    /**
     * Absolute distance on one axis: with x = 5, diffX(2) returns 3.
     */
    public final int diffX(final int otherX) {
        return Math.abs(otherX - this.x);
    }
    
    public final int diffY(final int otherY) {
        return Math.abs(otherY - this.y);
    }
    
    /**
     * Formats as "(x,y)", for example "(3,-4)".
     */
    @Override
    public final String toString() {
        final StringBuffer sb = new StringBuffer().append("(").append(this.x).append(",").append(this.y);
        sb.append(")");
        return sb.toString();
    }
}

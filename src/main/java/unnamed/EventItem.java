package unnamed;

/**
 * One pointer sample. type is the gesture phase: 0 press, 1 move, 3 release, 4 end. x and y are
 * in the target's coordinates when there is a target widget, else in the root's.
 */
public final class EventItem {
    public int type;
    public EventSink target;
    public MemoryOverlay root;
    public int action;
    public int x;
    public int y;
    public long time;
    public long value;

    public EventItem(int type, EventSink target, MemoryOverlay root, int action, int x, int y, long time) {
        this.type = type;
        this.target = target;
        this.root = root;
        this.action = action;
        this.x = x;
        this.y = y;
        this.time = time;
        this.value = time;
    }

    public final Point getPosition(Point unused) {
        return new Point(this.x, this.y);
    }

    /**
     * The point in the coordinates of the given widget.
     */
    public final Point resolve(Widget widget) {
        return widget.convertPointFrom(new Point(this.x, this.y), (this.target instanceof Widget) ? (Widget) this.target : this.root);
    }
}

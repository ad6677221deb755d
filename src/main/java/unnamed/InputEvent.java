package unnamed;

import java.util.Vector;

/**
 * One input event; type 0 (pointer) is the only type routed. items holds the EventItem.
 */
public final class InputEvent {
    public int type;
    public int code;
    public long time;
    public Vector items = new Vector(1);

    public InputEvent(int type, int code, long time, EventItem item) {
        this.type = type;
        this.code = code;
        this.time = time;
        this.items.addElement(item);
    }
}

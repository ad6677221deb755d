package unnamed;

import java.util.Vector;

/**
 * Represents an XMPP packet.
 */
public abstract class Packet {

    public String id;

    public String from;

    public String to;

    public String type;

    /**
     * A collection of subordinate {@code Element}s.
     */
    public Vector children = new Vector();

    public ErrorInfo error;

    public final String getId() {
        // The id is assigned on first request and then kept, so repeated calls return the same
        // value.
        if (id == null) {
            id = generateId();
        }

        return id;
    }

    public abstract String toXml();

    /**
     * Shared by all packets. It starts at 1 and only grows.
     */
    private static long seqcnt = 1;

    /**
     * The prefix is computed once, when the class loads.
     */
    private static String tuidPfx = JidUtil.randomString(5);

    /**
     * Generates an ID from the prefix and a running counter.
     */
    private static String generateId() {
        // With prefix P and counter 7 this returns P7. The post-increment makes the next id P8.
        return new StringBuffer(String.valueOf(tuidPfx)).append(Long.toString(seqcnt++))
                .toString();
    }


    /**
     * Appends a subordinate element.
     *
     * @param element the subordinate element.
     */
    public final void addChild(final Element element) {
        this.children.addElement(element);
    }

    /**
     * Returns the text representation of the subordinate elements of this
     * packet.
     *
     * @return The subordinate elements' text representation.
     */
    public final String getChildrenXml() {

        final StringBuffer sb = new StringBuffer();

        // Children are joined in insertion order. Each must be an Element, or the cast fails.
        for (int i = 0; i < this.children.size(); i++)
            sb.append(((Element) this.children.elementAt(i)).toXml());

        return sb.toString();
    }
}

package unnamed;

/**
 * One chat message, kept by MessageStore. messageId is its record id there (0 until stored).
 * A message whose status is STATUS_QUEUED is in the outbox (list 1) and is sent again on connect.
 */
public final class MessageDetails {

    public static final int STATUS_QUEUED = 1;

    public long messageId;
    public long threadId;
    public long sequence;
    public long timestamp;
    public String text;
    public String from;
    public boolean read;
    public boolean needsAlert;
    public boolean truncated;
    public int status;
    /** 1 for a message the user sent. */
    public byte securityLevel;
    /** Two layout values computed by the chat view, valid for the view id they were made for. */
    long cookedKey;
    int[] cooked = new int[2];

    public MessageDetails() {
    }

    public final void setSecurityLevel(byte level) {
        securityLevel = level;
    }

    /**
     * @return slot i for the given view id, 0 when not computed for it yet
     */
    public final int getCookedText(long key, int i) {
        return key == cookedKey ? cooked[i] : 0;
    }

    public final void setCookedText(long key, int i, int value) {
        if (key != cookedKey) {
            cookedKey = key;
            cooked = new int[2];
        }
        cooked[i] = value;
    }
}

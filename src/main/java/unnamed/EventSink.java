package unnamed;

/**
 * Target of an EventItem; every EventHandler2 is one.
 */
public interface EventSink {
}

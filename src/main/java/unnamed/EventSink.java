package unnamed;

/**
 * Target of an EventItem; every Responder is one.
 */
public interface EventSink {
}

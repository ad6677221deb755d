package unnamed;

/**
 * A subordinate element of a packet; toXml() returns its XML.
 */
public interface Element {
  String toXml();
}

package unnamed;

/**
 * A subordinate element of a packet; a() returns its XML.
 */
public interface Element {
  String a();
}

/*
 * Declares a checked exception type that adds no fields or constructors.
 */
package unnamed;

public class ParseException extends Exception {
}

/*
 * Exposes the platform's string form of Boolean.TRUE under two constant names.
 */
package unnamed;

public final class BooleanStrings
{
  public static final String trueText = Boolean.TRUE.toString();

  public static final String TRUE = trueText;

  static {
    Boolean.FALSE.toString();
  }
}

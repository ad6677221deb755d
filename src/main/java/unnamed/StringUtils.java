/*
 * Static string helpers: null-safe emptiness and equality tests, positional %s substitution, a
 * whitespace test wider than ASCII, and a check of whether a string's first directional character
 * is right-to-left.
 */
package unnamed;

public final class StringUtils {
  static {
	  char[] array = { '0', '1', '2', '3', '4',
        '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i',
        'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w',
        'x', 'y', 'z', };
  }

  public static final boolean isEmpty(String string) {
    return (string == null) || (string.length() == 0);
  }
  
  public static final boolean isNotEmpty(String string) {
	    return !((string == null) || (string.length() == 0));
	  }

  public static final String replacePlaceholder(String pattern, String replacement) {
    String[] replacements = new String[1];
    replacements[0] = replacement;
    return formatPlaceholders(pattern, replacements);
  }

  /**
   * Each %s is replaced in order until the replacements run out, and later %s stay literal, e.g.
   * a%sb%s with [X] gives aXb%s. A null pattern throws NullPointerException.
   */
  public static final String formatPlaceholders(String pattern,
      String[] replacements) {
    StringBuffer sb = new StringBuffer();
    int i = 0;
    int nrPlaced = 0;
    int cursorPos = 0;
    char[] chars = pattern.toCharArray();

    while ((nrPlaced < replacements.length)
        && ((i = pattern.indexOf("%s", cursorPos)) >= 0)) {
      sb.append(chars, cursorPos, i - cursorPos);
      sb.append(replacements[nrPlaced]);
      cursorPos = i + "%s".length();
      nrPlaced++;
    }

    if (cursorPos < chars.length) {
      sb.append(chars, cursorPos, chars.length - cursorPos);
    }

    return sb.toString();
  }

  public static final String nullToEmpty(String string) {
    return (string == null) ? "" : string;
  }

  public static final boolean equalsNullSafe(String string,
      String other) {
    return (string == null) ? (other == null) : string.equals(other);
  }

  public static final boolean equalsIgnoreCaseNullSafe(
      String string, String other) {
    return (string == null) ? (other == null) : string
        .equalsIgnoreCase(other);
  }

  public static final boolean isWhitespace(char c) {
    switch (c) {
    case 9: // tab
    case 10: // line feed
    case 11: // vertical tab
    case 12: // form feed
    case 13: // carriage return
    case 28: // file separator
    case 29: // group separator
    case 30: // record separator
    case 31: // unit separator
    case 32: // space
    case 160: // no-break space
    case 8199: // figure space
    case '\u202F':
      return true;

    default:
      return false;
    }
  }

  /**
   * The loop stops at the first character that sets a direction, so only that character decides,
   * e.g. in 12 abc the a settles it as left-to-right and whatever follows is never read.
   * Characters below 65, ASCII punctuation and code points 8192 to 10239 are neutral; anything
   * outside these and the two right-to-left ranges counts as left-to-right. An empty or
   * all-neutral string returns false.
   */
  public static final boolean containsRtl(String string) {
    if (string == null) {
      return false;
    }

    int direction = 0;
    int i = 0;

    char c;
    for (; (direction == 0) && (i < string.length()); i++) {
      if (((((c = string.charAt(i)) >= 64285) && (c <= 65279)) || ((c >= 1425) && (c <= 2303)))) {
        direction = -1;
      } else if ((((c >= 8192) && (c <= 10239)) || (c < 65))
          || ((c > 90) && (c < 97))
          || ((c > 122) && (c < 127))) {
        direction = 0;
      } else {
        // anything else is an LTR character
        direction = 1;
      }

    }

    if (direction == 0) {
      return false;
    } else if (direction < 0) {
      return true;
    } else {
      return false;
    }
  }

}

/*
 * Splits a range of text into matches by running a set of stateful Matcher objects over it,
 * position by position. Matchers in state 1 are fed the current position. The first one to reach
 * state 2 is accepted unless an earlier matcher is still in state 1. An accepted match resets all
 * matchers and scanning resumes after its end.
 */
package unnamed;

import java.util.Vector;

public final class TextTokenizer
{
  private TextTokenizer()
  {
  }

  public static final ListItemView[] tokenize(String input, Matcher[] matchers, int off, int len)
  {
    Vector matches = new Vector();
    if ((input != null) && (matchers != null) && (matchers.length > 0) && (off <= input.length())) {
      // len is clipped to the input's end; null input, null or empty matchers, or off past the end
      // give an empty array.
      if (off + len > input.length()) {
          len = input.length() - off;
      }
      int start = off;
      int end = off + len;
      resetAll(matchers);
      while (start < end) {
        for (int i=0, n=matchers.length; i<n; i++) {
          int status = matchers[i].getState();
          if (status == 1) {
              status = matchers[i].feed(input, start);
          }
          if (status == 2) {
              break;
          }
        }
        int partialMatches = 0;
        boolean found = false;
        for (int i=0, n=matchers.length; i<n; i++) {
          int status = matchers[i].getState();
          if (status == 1) {
            partialMatches++;
            continue;
          }
          if (status != 2) {
              continue;
          }
          // A pending earlier matcher defers the match unless this is the last position, and since
          // nothing is reset the state carries to the next position.
          if ((partialMatches != 0) && (start != end - 1)) {
              break;
          }
          ListItemView match = matchers[i].getMatch();
          resetAll(matchers);
          start = match.getEnd() + 1;
          found = true;

          matches.addElement(match);

          break;
        }

        if (!found) {
          if (partialMatches == 0) {
            resetAll(matchers);
          }
          start++;
        }
      }
    }

    int size = matches.size();
    ListItemView[] result = new ListItemView[size];
    for (int i=0; i<size; i++)
      result[i] = ((ListItemView)matches.elementAt(i));
    return result;
  }

  private static void resetAll(Matcher[] matchers) {
    for (Matcher matcher : matchers) {
    	matcher.reset();
    }
  }
}

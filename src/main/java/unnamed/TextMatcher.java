package unnamed;

/**
 * The matcher AutoCompleteModel hands out.
 */
public interface TextMatcher extends Matcher
{
}

package unnamed;

/**
 * Searches text from a given character position. Hits are counted and exposed through a
 * ListItemView.
 */
public interface Matcher {
    void reset();

    int search(String text, int firstChar);

    int getMatchCount();

    ListItemView getItemView();

}

package unnamed;

/**
 * Fed the text one character position at a time; a hit is exposed through a
 * ListItemView.
 */
public interface Matcher {
    void reset();

    int feed(String text, int firstChar);

    int getState();

    ListItemView getMatch();

}

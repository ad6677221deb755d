package unnamed;

/**
 * Letters on the number keys of a phone keypad, for typed key sequences.
 */
public final class KeyMapper {
    private static final String[] letters = { "", "", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz" };

    /**
     * True when the key is a number key that carries the letter.
     */
    public static final boolean matchesKey(int keyCode, char c) {
        return keyCode >= '0' && keyCode <= '9' && letters[keyCode - '0'].indexOf(c) >= 0;
    }

    /**
     * The lower-case key for an upper-case letter key (QWERTY with shift), else -1.
     */
    public static final int getAlternateKey(int keyCode) {
        return (keyCode >= 'A' && keyCode <= 'Z') ? keyCode + 32 : -1;
    }
}

package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class StreamUtil {

    private StreamUtil() {
    }

    /**
     * Null is written as "", so readUTF reads it back.
     */
    public static final void writeString(DataOutputStream out, String s) throws IOException {
        out.writeUTF(s == null ? "" : s);
    }

    /**
     * Null gives null. Empty parts are kept: "a;;b" gives {"a", "", "b"}.
     */
    public static final String[] split(String s, char separator) {
        if (s == null) {
            return null;
        }
        Vector parts = new Vector();
        int start = 0;
        int end;
        while ((end = s.indexOf(separator, start)) >= 0) {
            parts.addElement(s.substring(start, end));
            start = end + 1;
        }
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * "1.2.3" gives {1, 2, 3}; a part that is not a number gives badValue.
     */
    public static final int[] splitVersion(String version, char separator, int badValue) {
        String[] parts = split(version, separator);
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                values[i] = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
                values[i] = badValue;
            }
        }
        return values;
    }

    public static final void showNotice(String title, String text, int type) {
        new AlertDialog(title, text, null, type).show();
    }

    /**
     * A notice with the single OK button.
     */
    public static final void alert(String text) {
        showNotice(null, text, 1010);
    }

    public static final String format(String pattern, String[] values) {
        return StringUtils.formatPlaceholders(pattern, values);
    }
}

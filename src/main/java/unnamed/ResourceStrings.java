/*
 * The first call to get loads the whole resource into a Hashtable keyed by Integer id, and later
 * calls only look up. The synchronized method keeps the load to one pass. Lines end at '\n' or end
 * of stream, and '\r' characters are dropped.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * UI texts by id, read once from the UTF-8 resource /strings_en.txt of "id=text" lines. An
 * unknown id gives "".
 */
public final class ResourceStrings {

    private static Hashtable texts;

    private ResourceStrings() {
    }

    public static final synchronized String get(int id) {
        // The table exists before the load, so a failed load is not retried and keeps any entries
        // read before the failure.
        if (texts == null) {
            texts = new Hashtable();
            try {
                InputStream in = ResourceStrings.class.getResourceAsStream("/strings_en.txt");
                InputStreamReader reader = new InputStreamReader(in, "UTF-8");
                StringBuffer line = new StringBuffer();
                int c;
                do {
                    c = reader.read();
                    if (c == '\n' || c == -1) {
                        String s = line.toString();
                        int eq = s.indexOf('=');
                        // Lines without '=' or starting with it are skipped. Text after the first
                        // '=' is kept whole, so "12=Sign in" maps 12 to "Sign in".
                        if (eq > 0) {
                            // A key that is not a number throws, which stops the read and skips
                            // the rest of the file.
                            texts.put(new Integer(Integer.parseInt(s.substring(0, eq).trim())), s.substring(eq + 1));
                        }
                        line.setLength(0);
                    } else if (c != '\r') {
                        line.append((char) c);
                    }
                } while (c != -1);
                reader.close();
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
        String text = (String) texts.get(new Integer(id));
        return text == null ? "" : text;
    }

    public static final String getString(int id) {
        return get(id);
    }
}

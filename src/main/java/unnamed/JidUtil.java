package unnamed;

import java.util.Random;

public final class JidUtil {
  private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
  private static final Random random = new Random();

  /**
   * Returns n random characters from a-z and 0-9.
   */
  public static final String randomString(int n) {
    StringBuffer sb = new StringBuffer(n);
    for (int i = 0; i < n; i++)
      sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
    return sb.toString();
  }

  /**
   * Strips the resource: "a@b/r" gives "a@b".
   */
  public static final String bareJid(String jid) {
    int slash = jid.indexOf('/');
    return slash < 0 ? jid : jid.substring(0, slash);
  }

  /**
   * Trims, lower-cases and strips any domain: " Bob@Host " gives "bob".
   */
  public static final String normalizeUser(String user) {
    user = user.trim().toLowerCase();
    int at = user.indexOf('@');
    return at < 0 ? user : user.substring(0, at);
  }
}

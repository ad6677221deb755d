package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Vector;

/**
 * Test helper: runs FB in MicroEmulator (Headless, records in memory) in this JVM and drives it
 * the way a user does, through the canvas's keys and taps. Sign-ins go to the chat server
 * stand-in of stubs/ (test users alice, bob and carol, password "secret").
 */
public class FbHarness {
    public static final int LEFT_SOFT_KEY = -6, RIGHT_SOFT_KEY = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    public interface Check {
        boolean ok();
    }

    public static void start() throws Exception {
        Thread t = new Thread(new Runnable() {
            public void run() {
                org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                        "--propertiesjad", "src/main/resources/FB.jad", "com.bridatix.app.FB"});
            }
        });
        t.setDaemon(true);
        t.start();
        waitFor(new Check() {
            public boolean ok() {
                return Settings.ready && screen() != null;
            }
        }, 20000);
        settle();
    }

    /** The screen on top of the ScreenManager's history. */
    public static Controller screen() {
        try {
            Field f = ScreenManager.class.getDeclaredField("history");
            f.setAccessible(true);
            Vector history = (Vector) f.get(ScreenManager.getInstance());
            return history.isEmpty() ? null : (Controller) history.lastElement();
        } catch (Exception e) {
            return null;
        }
    }

    /** The dialog shown on the popup layer, or null. */
    public static AlertDialog dialog() {
        Vector children = ScreenManager.getInstance().ensureView().children;
        for (int i = children.size() - 1; i >= 0; i--) {
            if (children.elementAt(i) instanceof AlertDialog) {
                return (AlertDialog) children.elementAt(i);
            }
        }
        return null;
    }

    public static String dialogText() {
        AlertDialog d = dialog();
        return d == null ? null : d.textHolder.text;
    }

    public static void key(int code) throws Exception {
        Settings.display.keyPressed(code);
        Settings.display.keyReleased(code);
        settle();
    }

    public static void tap(int x, int y) throws Exception {
        Settings.display.pointerPressed(x, y);
        Settings.display.pointerReleased(x, y);
        settle();
    }

    /** Lets the app's threads and a repaint run. */
    public static void settle() throws Exception {
        Thread.sleep(300);
        Settings.display.update();
    }

    public static boolean waitFor(Check c, long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(100)) {
            if (c.ok()) {
                return true;
            }
        }
        return c.ok();
    }

    /** Types the name and password into the sign-in form and presses Sign in (the right soft key). */
    public static void signIn(String user, String password) throws Exception {
        CredentialsSettingsScreen form = CredentialsSettingsScreenHolder.get();
        form.usernameField.setText(user);
        form.passwordField.setText(password);
        key(RIGHT_SOFT_KEY);
    }

    /** Signs in and waits for the buddy list. */
    public static BuddyViewController signInToList(String user) throws Exception {
        signIn(user, "secret");
        waitFor(new Check() {
            public boolean ok() {
                return screen() instanceof BuddyViewController;
            }
        }, 30000);
        settle();
        return (BuddyViewController) screen();
    }

    /** Runs ejabberdctl on the stand-in (stubs/server.sh) and returns what it printed. */
    public static String ctl(String args) throws Exception {
        String dir = System.getenv("FB_SERVER_DIR") == null ? "/tmp/fb-chat-server" : System.getenv("FB_SERVER_DIR");
        Process p = Runtime.getRuntime().exec(new String[] {"sh", "-c", "ejabberdctl --config-dir " + dir + "/etc --config "
                + dir + "/etc/ejabberd.yml --spool " + dir + "/spool --logs " + dir + "/log " + args});
        StringBuffer out = new StringBuffer();
        BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
        for (String line; (line = r.readLine()) != null;) {
            out.append(line).append('\n');
        }
        p.waitFor();
        return out.toString();
    }

    /** Chooses the entry with this string id from the options menu (left soft key) with the keypad. */
    public static void menu(int id) throws Exception {
        key(LEFT_SOFT_KEY);
        AutoSuggestPopup p = (AutoSuggestPopup) dialog();
        int i = 0;
        while (p.ids[i] != id) {
            i++;
        }
        for (; i > 0; i--) {
            key(DOWN);
        }
        key(FIRE);
    }

    /** What a paint of the item draws: its texts, "[image]" for each image. */
    public static String painted(ItemBase item) {
        org.microemu.device.j2se.J2SEMutableImage image = new org.microemu.device.j2se.J2SEMutableImage(
                Settings.display.getWidth(), Settings.display.getHeight());
        final StringBuffer drawn = new StringBuffer("|");
        java.awt.Graphics2D awt = (java.awt.Graphics2D) image.getImage().getGraphics();
        awt.setClip(0, 0, image.getWidth(), image.getHeight());
        org.microemu.device.j2se.J2SEDisplayGraphics g = new org.microemu.device.j2se.J2SEDisplayGraphics(awt, image) {
            public void drawString(String s, int x, int y, int anchor) {
                drawn.append(s).append('|');
            }

            public void drawSubstring(String s, int offset, int len, int x, int y, int anchor) {
                drawn.append(s.substring(offset, offset + len)).append('|');
            }

            public void drawImage(javax.microedition.lcdui.Image img, int x, int y, int anchor) {
                drawn.append("[image]|");
            }
        };
        item.paint(g, new Rect(0, 0, image.getWidth(), image.getHeight()));
        return drawn.toString();
    }
}

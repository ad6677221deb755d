package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

/**
 * A sign-in under another user name starts without the previous user's threads and
 * roster groups; the same user in another letter case keeps them.
 */
public class SwitchUserTest {
    @Test
    public void anotherUserStartsAfresh() throws Exception {
        String text = "private" + System.currentTimeMillis() % 100000;
        FbHarness.start();
        FbHarness.signInToList("carol");
        FbHarness.ctl("send_message chat alice@chat.facebook.com/pc carol@chat.facebook.com \"\" " + text);
        assertTrue(threadsShow(text));
        signOut();
        assertTrue(titles(FbHarness.signInToList("Carol")).contains("Work"));
        assertTrue(threadsShow(text));
        signOut();
        BuddyViewController list = FbHarness.signInToList("bob");
        assertTrue(FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                return FacebookApp.getInstance().createContacts().findContact("alice") != null;
            }
        }, 5000));
        FbHarness.settle();
        assertTrue(!titles(list).contains("Work"));
        assertTrue(!threadsShow(text));
    }

    /** Whether the conversations list paints the text within 5 s; then back to the buddy list. */
    static boolean threadsShow(final String text) throws Exception {
        FbHarness.key(FbHarness.RIGHT);
        boolean shown = FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                try {
                    return ChatTest.paintsText(text);
                } catch (Exception e) {
                    return false;
                }
            }
        }, 5000);
        FbHarness.key(FbHarness.LEFT);
        return shown;
    }

    static void signOut() throws Exception {
        FbHarness.menu(1016);
        if (FbHarness.dialog() != null)
            FbHarness.key(FbHarness.LEFT_SOFT_KEY);
        assertTrue(FbHarness.screen() instanceof CredentialsSettingsScreen);
    }

    /** The section titles of the buddy list, group names first. */
    static String titles(BuddyViewController list) throws Exception {
        Field f = TableView.class.getDeclaredField("titles");
        f.setAccessible(true);
        return Arrays.toString((String[]) f.get(list.getRootView().findById(302)));
    }
}

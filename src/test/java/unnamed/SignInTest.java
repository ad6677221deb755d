package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * On one sign-in form, in order: the checks refuse, a wrong password fails back to the form,
 * then Sign in again shows the progress and reaches the buddy list, keeping the credentials.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SignInTest {
    static CredentialsSettingsScreen form;

    @BeforeClass
    public static void startFb() throws Exception {
        FbHarness.start();
        form = CredentialsSettingsScreenHolder.get();
    }

    /** The alert the sign-in shows, then OK closes it. */
    static String alertAfterSignIn(String user, String password) throws Exception {
        FbHarness.signIn(user, password);
        FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                return FbHarness.dialog() != null && !FbHarness.dialogText().startsWith("Signing in");
            }
        }, 20000);
        String text = FbHarness.dialogText();
        FbHarness.key(FbHarness.FIRE);
        assertNull(FbHarness.dialog());
        assertSame(form, FbHarness.screen());
        assertFalse(form.contacts.signingIn);
        return text;
    }

    @Test
    public void a_refusesAtSignAndEmptyPassword() throws Exception {
        assertEquals(ResourceStrings.get(1220), alertAfterSignIn("alice@chat.facebook.com", "secret"));
        assertEquals(ResourceStrings.get(1039), alertAfterSignIn("alice", ""));
    }

    @Test
    public void b_wrongPasswordFailsBackToTheForm() throws Exception {
        assertEquals(ResourceStrings.get(1044), alertAfterSignIn("alice", "wrong"));
    }

    @Test
    public void c_signInAgainShowsProgressThenTheBuddyListAndKeepsTheCredentials() throws Exception {
        // FIRE on the auto sign-in row ticks it, and with it save password
        for (int i = 0; i < 8 && ScreenManager.getInstance().getFocused() != form.autoSignInCheckbox.inputField; i++) {
            FbHarness.key(FbHarness.DOWN);
        }
        FbHarness.key(FbHarness.FIRE);
        assertTrue(form.passwordCheckbox.inputField.isChecked());

        final Vector shown = new Vector();
        Thread watcher = new Thread() {
            public void run() {
                while (!(FbHarness.screen() instanceof BuddyViewController)) {
                    String text = FbHarness.dialogText();
                    if (text != null && !shown.contains(text)) {
                        shown.addElement(text);
                    }
                    Thread.yield();
                }
            }
        };
        watcher.setDaemon(true);
        watcher.start();
        assertTrue(FbHarness.signInToList("alice") != null);
        assertTrue(shown.toString(), shown.contains("Signing in to FB as alice..."));

        // what FB reads on its next start
        RootScreen stored = new RootScreen();
        assertEquals("alice", stored.getUsername());
        assertEquals("secret", stored.getPassword());
        assertTrue(stored.isSavePassword());
        assertTrue(stored.isSecondEnabled());
    }
}

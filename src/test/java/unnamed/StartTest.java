package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bridatix.publics.BaseMidlet;

/** FB starts, shows its splash, then the sign-in screen with title, fields, boxes and soft keys. */
public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        FbHarness.start();
    }

    @Test
    public void showsTheSignInScreen() throws Exception {
        assertTrue(FbHarness.painted(((BaseMidlet) Settings.midlet).context).indexOf("[image]") >= 0);
        assertTrue(FbHarness.screen() instanceof CredentialsSettingsScreen);
        CredentialsSettingsScreen form = CredentialsSettingsScreenHolder.get();
        assertNotNull(form.usernameField);
        assertNotNull(form.passwordField);
        assertNotNull(form.passwordCheckbox);
        assertNotNull(form.autoSignInCheckbox);
        String screen = FbHarness.painted(((BaseMidlet) Settings.midlet).mainMenu);
        // Title "Sign in", the field labels, and the soft keys Options and Sign in.
        assertTrue(screen, screen.indexOf("|Sign in|Email|Password|") >= 0 && screen.endsWith("|Options|Sign in|"));
        // The boxes sit below; the keys scroll them in.
        for (int i = 0; i < 4; i++) {
            FbHarness.key(FbHarness.DOWN);
        }
        screen = FbHarness.painted(((BaseMidlet) Settings.midlet).mainMenu);
        assertTrue(screen, screen.indexOf("|Save password|Sign in automatically|") >= 0);
    }

    /** The first start stores the app's version (MIDlet-Version 1.0.0, three parts). */
    @Test
    public void storesTheVersionOnFirstStart() {
        assertEquals("1.0.0", Settings.midlet.getProperties().getStoredVersion());
    }
}

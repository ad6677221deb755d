package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The sign-in options menu. Info shows its text; Reset data asks first, No keeps the stored
 * user name, Yes deletes the stores and ends FB, so the next start finds no user name.
 */
public class SignInOptionsTest {
    @Test
    public void infoAndResetData() throws Exception {
        FbHarness.start();
        final MIDlet fb = (MIDlet) Settings.midlet;
        CredentialsSettingsScreen form = CredentialsSettingsScreenHolder.get();

        FbHarness.menu(1127);
        assertEquals(ResourceStrings.get(1217), FbHarness.dialogText());
        FbHarness.key(FbHarness.FIRE);

        // a failed sign-in stores the user name
        FbHarness.signIn("alice", "wrong");
        FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                return ResourceStrings.get(1044).equals(FbHarness.dialogText());
            }
        }, 20000);
        FbHarness.key(FbHarness.FIRE);
        assertEquals("alice", new RootScreen().getUsername());

        FbHarness.menu(1007);
        assertEquals(ResourceStrings.get(1041), FbHarness.dialogText());
        FbHarness.key(FbHarness.RIGHT_SOFT_KEY);
        assertNull(FbHarness.dialog());
        assertSame(form, FbHarness.screen());
        assertEquals("alice", form.usernameField.getText());
        assertEquals("alice", new RootScreen().getUsername());

        // the emulator ends the JVM when a MIDlet ends; keep it for the check below
        Field exit = org.microemu.app.Common.class.getDeclaredField("exitOnMIDletDestroy");
        exit.setAccessible(true);
        exit.setBoolean(MIDletBridge.getMicroEmulator(), false);
        FbHarness.menu(1007);
        // Yes, without FbHarness.settle: a repaint never completes once FB has ended
        Settings.display.keyPressed(FbHarness.LEFT_SOFT_KEY);
        FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                return MIDletBridge.getMIDletContext(fb) == null;
            }
        }, 10000);
        assertNull(MIDletBridge.getMIDletContext(fb));
        assertEquals("", new RootScreen().getUsername());
    }
}

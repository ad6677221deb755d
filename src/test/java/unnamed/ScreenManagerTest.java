package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** The screen manager's key path. */
public class ScreenManagerTest {
    @Test
    public void keysStillWorkAfterTheHiddenSequence() throws Exception {
        FbHarness.start();
        CredentialsSettingsScreen form = CredentialsSettingsScreenHolder.get();
        ScreenManager.initCode();
        Field f = ScreenManager.class.getDeclaredField("secretCode");
        f.setAccessible(true);
        int[] code = (int[]) f.get(null);
        for (int i = 0; i < code.length; i++) {
            FbHarness.key(code[i]);
        }
        assertTrue(Settings.secretUnlocked);
        // the next keys still reach the form: DOWN moves from the name to the password
        FbHarness.key(FbHarness.UP);
        FbHarness.key(FbHarness.DOWN);
        assertSame(form.passwordField.textField, ScreenManager.getInstance().getFocused());
    }
}

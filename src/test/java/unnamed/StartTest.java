package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J1: FB starts, shows its splash, then the sign-in screen. */
public class StartTest {
    @Test
    public void showsTheSignInScreen() throws Exception {
        FbHarness.start();
        assertTrue(FbHarness.screen() instanceof CredentialsSettingsScreen);
        CredentialsSettingsScreen form = CredentialsSettingsScreenHolder.get();
        assertNotNull(form.usernameField);
        assertNotNull(form.passwordField);
        assertNotNull(form.passwordCheckbox);
        assertNotNull(form.autoSignInCheckbox);
    }
}

package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J2: signing in with a registered user name and password reaches the buddy list. */
public class SignInTest {
    @Test
    public void reachesTheBuddyList() throws Exception {
        FbHarness.start();
        assertTrue(FbHarness.signInToList("alice") != null);
    }
}

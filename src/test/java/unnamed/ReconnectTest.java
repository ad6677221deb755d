package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The connection lost while signed in (the server kicks alice's session) shows the loss alert;
 * a message typed while offline waits in the outbox; 1022 signs in again, the list comes back and
 * the waiting message reaches the server (bob is offline there, so it is stored for him), once.
 * Signing out after a loss leaves FB able to sign in again.
 */
public class ReconnectTest {
    @Test
    public void lossReconnectAndQueuedMessage() throws Exception {
        FbHarness.start();
        FbHarness.signInToList("alice");
        // a conversation with bob to write in while offline
        FbHarness.ctl("send_message chat bob@chat.facebook.com alice@chat.facebook.com '' hello");
        assertTrue(FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                return FacebookApp.getInstance().getThreads().getCount() > 0;
            }
        }, 10000));

        FbHarness.ctl("kick_session alice chat.facebook.com FacebookIMClient test");
        assertTrue(FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                return FbHarness.dialog() != null;
            }
        }, 10000));
        String lost = FbHarness.dialogText();
        assertTrue(lost, lost.equals(ResourceStrings.get(1169)) || lost.equals(ResourceStrings.get(1089)));
        FbHarness.key(FbHarness.FIRE);

        // offline: conversations (key right), the thread with bob, type and send (left soft key)
        final int before = offlineForBob();
        FbHarness.key(FbHarness.RIGHT);
        FbHarness.key(FbHarness.FIRE);
        assertTrue(FbHarness.screen() instanceof ContactView);
        Field input = ContactView.class.getDeclaredField("input");
        input.setAccessible(true);
        ((EditableCell) input.get(FbHarness.screen())).setText("sent later");
        FbHarness.key(FbHarness.LEFT_SOFT_KEY);
        assertEquals(1, FacebookApp.getInstance().createMessageStore().listIds(1).size());
        assertEquals(before, offlineForBob());
        FbHarness.key(FbHarness.RIGHT_SOFT_KEY);
        FbHarness.key(FbHarness.LEFT);
        assertTrue(FbHarness.screen() instanceof BuddyViewController);

        // 1022: signed in again, the lists are loaded again and the message goes out once
        FbHarness.menu(1022);
        assertTrue(FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                return Registry.getContactData(10009).ready && offlineForBob() == before + 1;
            }
        }, 20000));
        assertTrue(FbHarness.screen() instanceof BuddyViewController);
        assertEquals(0, FacebookApp.getInstance().createMessageStore().listIds(1).size());

        // While not connected, 1016 after a loss only cleans up locally; signing in works again
        FbHarness.ctl("kick_session alice chat.facebook.com FacebookIMClient test");
        assertTrue(FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                return FbHarness.dialog() != null;
            }
        }, 10000));
        FbHarness.key(FbHarness.FIRE);
        FbHarness.menu(1016);
        assertTrue(FbHarness.screen() instanceof CredentialsSettingsScreen);
        assertTrue(FbHarness.signInToList("alice") != null);
        assertEquals(before + 1, offlineForBob());
    }

    static int offlineForBob() {
        try {
            return Integer.parseInt(FbHarness.ctl("get_offline_count bob chat.facebook.com").trim());
        } catch (Exception e) {
            return -1;
        }
    }
}

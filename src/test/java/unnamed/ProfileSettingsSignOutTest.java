package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Profile page, settings kept in the record store (Save) or dropped (Cancel), sign out,
 * all from alice's buddy list through the options menu.
 */
public class ProfileSettingsSignOutTest {
    @Test
    public void profileSettingsAndSignOut() throws Exception {
        FbHarness.start();
        FbHarness.signInToList("alice");

        // 1037 shows the own name and the own vCard photo (not the default picture 58)
        FbHarness.menu(1037);
        assertTrue(FbHarness.screen() instanceof ContactStatusPage);
        final TwoFieldInputView head = (TwoFieldInputView) find((Widget) FbHarness.screen().owner, TwoFieldInputView.class);
        assertNotNull(head);
        Field name = TwoFieldInputView.class.getDeclaredField("userInput");
        name.setAccessible(true);
        assertEquals("alice", ((TextItem) name.get(head)).text);
        FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                return FacebookApp.getInstance().getSettings().getIconId() != 0;
            }
        }, 10000);
        FbHarness.settle();
        assertNotNull(head.iconView.image);
        assertTrue(head.iconView.image != ResourceManager.getInstance().getImage(58));
        FbHarness.key(FbHarness.RIGHT_SOFT_KEY);
        assertTrue(FbHarness.screen() instanceof BuddyViewController);

        // Every box flipped, then Cancel: nothing stored; flipped again and Save: all stored
        RootScreen before = new RootScreen();
        boolean pics = before.isFirstEnabled();
        int flags = before.getNotificationFlags();
        toggleAllSettings();
        FbHarness.key(FbHarness.RIGHT_SOFT_KEY);
        assertTrue(FbHarness.screen() instanceof BuddyViewController);
        RootScreen cancelled = new RootScreen();
        assertEquals(pics, cancelled.isFirstEnabled());
        assertEquals(flags, cancelled.getNotificationFlags());
        toggleAllSettings();
        FbHarness.key(FbHarness.LEFT_SOFT_KEY);
        assertTrue(FbHarness.screen() instanceof BuddyViewController);
        RootScreen saved = new RootScreen();
        assertEquals(!pics, saved.isFirstEnabled());
        assertEquals(flags ^ 20, saved.getNotificationFlags());

        // 1016 ends alice's session on the server and shows the sign-in form
        assertFalse(presence().endsWith("\tunavailable"));
        FbHarness.menu(1016);
        assertTrue(FbHarness.screen() instanceof CredentialsSettingsScreen);
        assertTrue(FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                return presence().endsWith("\tunavailable");
            }
        }, 10000));
    }

    /** Sign out empties the block list; a contact blocked after that is still kept on it. */
    @Test
    public void blockListStaysUsableAfterSignOutClearsIt() {
        BlockListManager blocked = new BlockListManager(null);
        blocked.clear();
        blocked.addBlocked(new Contact());
        assertEquals(1, blocked.blockedContacts.size());
    }

    private static String presence() {
        try {
            return FbHarness.ctl("get_presence alice chat.facebook.com").trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** Opens settings (1013) and flips pictures, sound and vibrate with the keypad. */
    private static void toggleAllSettings() throws Exception {
        FbHarness.menu(1013);
        assertTrue(FbHarness.screen() instanceof SettingsViewController);
        FbHarness.key(FbHarness.UP);
        FbHarness.key(FbHarness.UP);
        FbHarness.key(FbHarness.FIRE);
        FbHarness.key(FbHarness.DOWN);
        FbHarness.key(FbHarness.FIRE);
        FbHarness.key(FbHarness.DOWN);
        FbHarness.key(FbHarness.FIRE);
    }

    private static Widget find(Widget w, Class c) {
        if (c.isInstance(w)) {
            return w;
        }
        for (int i = 0; i < w.children.size(); i++) {
            Widget f = find((Widget) w.children.elementAt(i), c);
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}

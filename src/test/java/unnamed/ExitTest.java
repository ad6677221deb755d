/*
 * Drives one FB session through the harness. pauseApp and startApp must post notifications 43 then
 * 44. The options menu's Info dialog must paint its text as lines broken at spaces. Choosing entry
 * 1008 must end the MIDlet, keep the typed user name and close every record store. A separately
 * started DebugMidlet must then list both the start and end lines that FB logged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.util.RecordStoreImpl;

import com.bridatix.publics.BaseMidlet;
import com.samsung.facebook.util.DebugMidlet;

/**
 * Pause and resume post 43 and 44. Exit (1008) in the sign-in options menu ends FB with
 * the typed user name saved and its record stores closed; the Log Reader then lists what FB
 * logged, up to its last line. Also the menu's Info dialog, whose text wraps between words.
 */
public class ExitTest {
    @Test
    public void pausesResumesAndExits() throws Exception {
        FbHarness.start();
        final MIDlet fb = (MIDlet) Settings.midlet;
        // The observer appends kinds in arrival order, so the toString check below also proves 43
        // came before 44.
        final Vector seen = new Vector();
        NotificationObserver observer = new NotificationObserver() {
            public void onEvent(TaggedValue v) {
                seen.addElement(new Integer(v.kind));
            }
        };
        NotificationManager.addObserver(observer, 43, null);
        NotificationManager.addObserver(observer, 44, null);
        MIDletBridge.getMIDletAccess(fb).pauseApp();
        MIDletBridge.getMIDletAccess(fb).startApp();
        // settle sleeps 300 ms so the app's threads can deliver both notifications before seen is
        // read.
        FbHarness.settle();
        assertEquals("[43, 44]", seen.toString());
        assertTrue(FbHarness.screen() instanceof CredentialsSettingsScreen);

        // The store table is taken before exit so the stores can still be checked once the MIDlet
        // context is gone.
        Field f = MIDletBridge.getRecordStoreManager().getClass().getDeclaredField("recordStores");
        f.setAccessible(true);
        Hashtable stores = (Hashtable) f.get(MIDletBridge.getRecordStoreManager());
        assertTrue(stores.containsKey("FBContacts"));

        // Info (1127) in the same menu: the dialog's lines break between words.
        FbHarness.menu(1127);
        String text = FbHarness.dialogText(), lines = FbHarness.painted(((BaseMidlet) fb).mainMenu);
        // painted puts '|' after each drawn string, so for "|Info|Hello|world|OK|" this keeps
        // "Hello|world". Replacing '|' with spaces gives "Hello world", which equals the dialog
        // text only if every break fell on a space.
        lines = lines.substring(lines.lastIndexOf("|Info|") + 6, lines.lastIndexOf("|OK|"));
        assertEquals(text, lines.replace('|', ' '));
        FbHarness.key(FbHarness.FIRE);
        assertNull(FbHarness.dialog());

        CredentialsSettingsScreenHolder.get().usernameField.setText("dave");
        FbHarness.key(FbHarness.LEFT_SOFT_KEY);
        // Exit sits at index 3 of the popup's ids, and the highlight starts at index 0, so three
        // DOWN presses reach it.
        assertEquals(1008, ((AutoSuggestPopup) FbHarness.dialog()).ids[3]);
        for (int i = 0; i < 3; i++) {
            FbHarness.key(FbHarness.DOWN);
        }
        // Not FbHarness.key: its repaint would wait for the ended MIDlet's display.
        Settings.display.keyPressed(FbHarness.FIRE);
        Settings.display.keyReleased(FbHarness.FIRE);
        // Polls for up to 10 s until the bridge has no context for the MIDlet. The result is
        // ignored here because the next line asserts it.
        FbHarness.waitFor(new FbHarness.Check() {
            public boolean ok() {
                return MIDletBridge.getMIDletContext(fb) == null;
            }
        }, 10000);
        assertNull(MIDletBridge.getMIDletContext(fb));
        assertEquals("dave", ((IMBaseApp) FacebookApp.getInstance()).getUsername());
        for (Enumeration e = stores.keys(); e.hasMoreElements();) {
            Object name = e.nextElement();
            assertFalse(name + " open", ((RecordStoreImpl) stores.get(name)).isOpen());
        }

        // Each logForm row is joined with '|' on both sides, so the checks below match whole log
        // lines only.
        DebugMidlet reader = new DebugMidlet();
        reader.startApp();
        StringBuffer shown = new StringBuffer();
        for (int i = 0; i < reader.logForm.size(); i++) {
            shown.append(((StringItem) reader.logForm.get(i)).getText()).append('|');
        }
        assertTrue(shown.toString(), shown.toString().indexOf("|Application over!|") > 0);
        assertTrue(shown.toString(), shown.toString().indexOf("|entered BaseMidlet.startApp|") > 0);
    }
}

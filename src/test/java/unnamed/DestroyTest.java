/*
 * Starts FB through the harness, reads the emulator's private table of record stores by
 * reflection, calls destroyApp(true) through the MIDlet bridge, then checks that every store in
 * that table reports closed.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.util.RecordStoreImpl;

/** The platform's destroyApp closes FB's record stores. */
public class DestroyTest {
    @Test
    public void closesTheRecordStores() throws Exception {
        FbHarness.start();
        Field f = MIDletBridge.getRecordStoreManager().getClass().getDeclaredField("recordStores");
        f.setAccessible(true);
        Hashtable stores = (Hashtable) f.get(MIDletBridge.getRecordStoreManager());
        // Without FB's store in the table, the loop after destroyApp could pass with nothing to
        // check.
        assertTrue(stores.containsKey("FBContacts"));
        MIDletBridge.getMIDletAccess((MIDlet) Settings.midlet).destroyApp(true);
        for (Enumeration e = stores.keys(); e.hasMoreElements();) {
            Object name = e.nextElement();
            assertFalse(name + " open", ((RecordStoreImpl) stores.get(name)).isOpen());
        }
    }
}

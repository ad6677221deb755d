/*
 * Runs DebugMidlet headless under MicroEmulator with in-memory record stores. It writes two
 * records into the LoggerRMS store, then checks the Log Reader form, its Clear command and Exit.
 * start launches the emulator on a daemon thread and polls until the current MIDlet is a
 * DebugMidlet that shows a screen. The test then calls startApp and commandAction directly on that
 * instance.
 */
package com.samsung.facebook.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The Log Reader running in MicroEmulator (Headless) on records the test writes. */
public class DebugMidletTest {

    static DebugMidlet start() throws Exception {
        Thread t = new Thread(new Runnable() {
            public void run() {
                org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                        "--propertiesjad", "src/main/resources/FB.jad", DebugMidlet.class.getName()});
            }
        });
        t.setDaemon(true);
        t.start();
        // Polls every 50 ms, at most 200 times (about 10 s), then goes on with whatever MIDlet is
        // current.
        for (int i = 0; i < 200 && !(MIDletBridge.getCurrentMIDlet() instanceof DebugMidlet); i++) {
            Thread.sleep(50);
        }
        DebugMidlet m = (DebugMidlet) MIDletBridge.getCurrentMIDlet();
        for (int i = 0; i < 200 && Display.getDisplay(m).getCurrent() == null; i++) {
            Thread.sleep(50);
        }
        return m;
    }

    static String text(Form f, int i) {
        return ((StringItem) f.get(i)).getText();
    }

    @Test
    public void showsClearsAndExits() throws Exception {
        DebugMidlet m = start();
        RecordStore rs = RecordStore.openRecordStore("LoggerRMS", true);
        rs.addRecord("first line".getBytes(), 0, 10);
        rs.addRecord("second line".getBytes(), 0, 11);
        rs.closeRecordStore();

        // startApp runs again once the records exist, so the form is built from them. Either
        // record order is accepted.
        m.startApp();
        Form f = m.logForm;
        assertEquals("Log Reader", f.getTitle());
        assertEquals(3, f.size());
        assertEquals("Logs Here", text(f, 0));
        String shown = text(f, 1) + "|" + text(f, 2);
        assertTrue(shown, shown.equals("first line|second line") || shown.equals("second line|first line"));

        m.commandAction(m.clearCommand, f);
        assertEquals(0, f.size());
        // Clear must also delete the record store, so no store is listed. A null listing counts as
        // zero.
        assertEquals(0, RecordStore.listRecordStores() == null ? 0 : RecordStore.listRecordStores().length);
        m.commandAction(m.clearCommand, f); // a second Clear is harmless
        assertEquals(0, f.size());

        m.startApp();
        f = m.logForm;
        // Reopened after Clear, the form holds only its heading item.
        assertEquals(1, f.size());

        m.commandAction(m.exitCommand, f);
        assertNull(MIDletBridge.getMIDletContext(m));
    }
}

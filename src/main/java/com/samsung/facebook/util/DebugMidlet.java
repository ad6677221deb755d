/*
 * Standalone log viewer. startApp opens or creates the LoggerRMS record store, appends each record
 * as text to a form, closes the store and always shows the form, writing any error into it. Clear
 * empties the form and deletes the whole store; Exit ends the midlet.
 */
package com.samsung.facebook.util;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Displays log messages stored in the record store
 */

public class DebugMidlet extends MIDlet implements CommandListener {
    public String storeName = "LoggerRMS";
    public Form logForm;

    public Command clearCommand = new Command("Clear", Command.OK, 1);
    public Command exitCommand = new Command("Exit", Command.EXIT, 1);

    public RecordStore logStore;

    public final void startApp() {
        StringBuffer sb = new StringBuffer();

        logForm = new Form("Log Reader");

        logForm.addCommand(clearCommand);
        logForm.addCommand(exitCommand);

        // Add string to Command Form....
        logForm.append("Logs Here");
        // Register the command listener to the command form
        logForm.setCommandListener(this);

        try {
            // Open the log store, creating it if not already present
            logStore = RecordStore.openRecordStore(storeName, true);

            // Records are walked with nextRecord; without a comparator the RMS does not define
            // their order.
            RecordEnumeration re = logStore.enumerateRecords(null, null, true);
            while (re.hasNextElement()) {
                // Bytes are decoded with the platform default encoding.
                String data = new String(re.nextRecord());
                logForm.append(data);
                sb.append(data).append("\n");
            }
            re.destroy();
            // Closed after reading, since RMS will not delete a store that is still open, which
            // Clear needs.
            logStore.closeRecordStore();
        } catch ( Exception e ) {
            logForm.append("Error Here.." + e.toString());
            // This close may itself fail, for example when opening failed on the first start; that
            // is ignored.
            try {
                logStore.closeRecordStore();
            } catch ( Exception e1 ) {
            }
        } finally {
            // Runs on success and on error, so the form appears with whatever was appended.
            Display.getDisplay(this).setCurrent(logForm);
        }
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public final void commandAction(Command c, Displayable s) {
        if ( c.equals(exitCommand) ) {
            destroyApp(true);
            notifyDestroyed();
            return;
        }
        if ( c.equals(clearCommand) ) {
            try {
                // Deleting the store drops every record; startApp creates it again next time.
                logForm.deleteAll();
                RecordStore.deleteRecordStore(storeName);
            } catch ( RecordStoreNotOpenException e ) {
                // retry after opening the store
                try {
                    RecordStore.openRecordStore(storeName, true);
                    RecordStore.deleteRecordStore(storeName);
                } catch ( RecordStoreException e1 ) {
                    e1.printStackTrace();
                }

            } catch ( RecordStoreException e ) {
                e.printStackTrace();
            }
            return;
        }
    }

}

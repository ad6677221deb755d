package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Writes log lines to System.out and, while Settings.debug is set, one UTF-8 line per record to
 * the "LoggerRMS" store that DebugMidlet shows. It keeps the newest MAX_RECORDS lines and never
 * throws.
 */
public final class DebugLog {

    public static int remoteLevel;

    private static final int MAX_RECORDS = 200;

    private static RecordStore store;

    private DebugLog() {
    }

    public static final synchronized void log(String message) {
        try {
            System.out.println(message);
            if (Settings.debug) {
                if (store == null) {
                    store = RecordStore.openRecordStore("LoggerRMS", true);
                }
                if (store.getNumRecords() >= MAX_RECORDS) {
                    // Record ids grow with each add, so the lowest id is the oldest line.
                    int oldest = Integer.MAX_VALUE;
                    RecordEnumeration e = store.enumerateRecords(null, null, false);
                    while (e.hasNextElement()) {
                        oldest = Math.min(oldest, e.nextRecordId());
                    }
                    e.destroy();
                    store.deleteRecord(oldest);
                }
                byte[] bytes = String.valueOf(message).getBytes("UTF-8");
                store.addRecord(bytes, 0, bytes.length);
                if (Settings.closing && !Settings.ready) {
                    // A line after shutdown (exitApp's last) leaves the store closed again.
                    shutdown();
                }
            }
        } catch (Throwable t) {
        }
    }

    public static final void logError(String message, Throwable t) {
        log(message + t);
    }

    public static final void logException(Throwable t) {
        log(String.valueOf(t));
    }

    /**
     * There is no remote logger, so the level stays the one read from the properties.
     */
    public static final int readRemoteLevel() {
        return remoteLevel;
    }

    public static final synchronized void shutdown() {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Throwable t) {
        }
        store = null;
    }
}

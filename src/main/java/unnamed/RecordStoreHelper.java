/*
 * Tracks record stores by name in a static table. Each entry holds the RecordStore, one shared
 * wrapper and an open count. openRecordStore opens through MIDP on every call and raises the
 * count, while closeRecordStore closes once and drops the entry when the count reaches zero. The
 * per-record methods look up the wrapper's entry and delegate to its store. closeAllStores and
 * resetAllStores unwind every count, for shutdown or a full wipe.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * The record stores opened through RecordStoreWrapper, by name, with one wrapper per name. A store
 * is closed as often as it was opened, so closeAllStores can close every open one at shutdown.
 */
public final class RecordStoreHelper {

    private static final Hashtable entries = new Hashtable();

    /**
     * opens counts the MIDP opens not yet closed; MIDP needs one close for each open before a
     * store is really closed.
     */
    private static final class Entry {
        RecordStore store;
        RecordStoreWrapper wrapper;
        int opens;
    }

    private RecordStoreHelper() {
    }

    public static final synchronized RecordStoreWrapper openRecordStore(String name, boolean create) throws RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(name, create);
        Entry entry = (Entry) entries.get(name);
        // Only the first open creates an entry, so every caller for a name shares one wrapper;
        // later opens only raise the count.
        if (entry == null) {
            entry = new Entry();
            entry.store = store;
            entry.wrapper = new RecordStoreWrapper(name);
            entries.put(name, entry);
        }
        entry.opens++;
        return entry.wrapper;
    }

    /**
     * The size arguments are not used: MIDP stores grow as needed.
     */
    public static final RecordStoreWrapper openRecordStore(String name, boolean create, int initialSize, boolean expandable) throws RecordStoreException {
        return openRecordStore(name, create);
    }

    public static final synchronized void closeRecordStore(RecordStoreWrapper wrapper) throws RecordStoreException {
        Entry entry = (Entry) entries.get(wrapper.name);
        if (entry != null) {
            // The entry goes once the count reaches zero, so two opens followed by two closes
            // leave none, and further record calls through the wrapper then throw.
            if (--entry.opens <= 0) {
                entries.remove(wrapper.name);
            }
            // Exactly one MIDP close per call, matching the single MIDP open made by each
            // openRecordStore.
            entry.store.closeRecordStore();
        }
    }

    public static final synchronized void deleteRecordStore(String name) throws RecordStoreException {
        Entry entry = (Entry) entries.remove(name);
        if (entry != null) {
            // Every outstanding open is closed first, because MIDP will not delete a store that is
            // still open.
            for (; entry.opens > 0; entry.opens--) {
                entry.store.closeRecordStore();
            }
        }
        RecordStore.deleteRecordStore(name);
    }

    /**
     * Every delegate passes through here, so a wrapper whose entry is gone gets
     * RecordStoreNotOpenException.
     */
    private static RecordStore store(RecordStoreWrapper wrapper) throws RecordStoreException {
        Entry entry = (Entry) entries.get(wrapper.name);
        if (entry == null) {
            throw new RecordStoreNotOpenException(wrapper.name);
        }
        return entry.store;
    }

    public static final int getNumRecords(RecordStoreWrapper wrapper) throws RecordStoreException {
        return store(wrapper).getNumRecords();
    }

    public static final int getVersion(RecordStoreWrapper wrapper) throws RecordStoreException {
        return store(wrapper).getVersion();
    }

    public static final int addRecord(RecordStoreWrapper wrapper, byte[] data, int offset, int length) throws RecordStoreException {
        return store(wrapper).addRecord(data, offset, length);
    }

    public static final void deleteRecord(RecordStoreWrapper wrapper, int recordId) throws RecordStoreException {
        store(wrapper).deleteRecord(recordId);
    }

    public static final int getRecordSize(RecordStoreWrapper wrapper, int recordId) throws RecordStoreException {
        return store(wrapper).getRecordSize(recordId);
    }

    public static final byte[] getRecord(RecordStoreWrapper wrapper, int recordId) throws RecordStoreException {
        return store(wrapper).getRecord(recordId);
    }

    public static final int getRecordInto(RecordStoreWrapper wrapper, int recordId, byte[] buffer, int offset) throws RecordStoreException {
        return store(wrapper).getRecord(recordId, buffer, offset);
    }

    public static final void setRecord(RecordStoreWrapper wrapper, int recordId, byte[] data, int offset, int length) throws RecordStoreException {
        store(wrapper).setRecord(recordId, data, offset, length);
    }

    public static final RecordEnumeration enumerateRecords(RecordStoreWrapper wrapper, RecordFilter filter, RecordComparator comparator, boolean keepUpdated) throws RecordStoreException {
        return store(wrapper).enumerateRecords(filter, comparator, keepUpdated);
    }

    /**
     * Failures are skipped, so every store gets its turn.
     */
    public static final synchronized void closeAllStores() {
        Enumeration names = entries.keys();
        while (names.hasMoreElements()) {
            Entry entry = (Entry) entries.get(names.nextElement());
            // Failed closes are ignored, so the count still unwinds to zero and the next store
            // gets its turn.
            for (; entry.opens > 0; entry.opens--) {
                try {
                    entry.store.closeRecordStore();
                } catch (RecordStoreException e) {
                }
            }
        }
        entries.clear();
    }

    /**
     * Closes the open stores, then deletes every store of the suite.
     */
    public static final synchronized void resetAllStores() {
        closeAllStores();
        // listRecordStores returns null when the suite has no stores, which is why the loop tests
        // names for null.
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            try {
                // A failed delete is logged, and the loop goes on to the next name.
                RecordStore.deleteRecordStore(names[i]);
            } catch (RecordStoreException e) {
                DebugLog.logException(e);
            }
        }
    }
}

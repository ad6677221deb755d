package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;

/**
 * A record store whose records start with a fixed-size header, walked with one shared cursor.
 * Record 1 holds the table version; the headers of all other records are kept in memory, and
 * header changes reach the store on commit. Bodies are read from and written to the store
 * directly.
 */
public final class RecordTable {

    public int version;

    public int changeCount;

    private final RecordStoreWrapper store;

    private final int headerSize;

    // Per record: record id, header bytes, header changed since commit.
    private final Vector ids = new Vector();
    private final Vector headers = new Vector();
    private final Vector dirty = new Vector();

    private int cursor = -1;

    /**
     * Opens or creates the store. A new store gets the given version; an existing one keeps the
     * version it was made with. The capacity and mode arguments are not used.
     */
    public RecordTable(String name, int headerSize, int capacity, byte mode, byte version) throws RecordStoreException {
        this.headerSize = headerSize;
        store = RecordStoreWrapper.openStore(name, true);
        if (store.getNumRecords() == 0) {
            store.addRecord(new byte[] { version }, 0, 1);
        }
        RecordEnumeration e = store.enumerateRecords(null, null, false);
        while (e.hasNextElement()) {
            int id = e.nextRecordId();
            byte[] record = store.getRecord(id);
            if (id == 1) {
                this.version = record[0];
            } else {
                byte[] header = new byte[headerSize];
                System.arraycopy(record, 0, header, 0, headerSize);
                ids.addElement(new Integer(id));
                headers.addElement(header);
                dirty.addElement(Boolean.FALSE);
            }
        }
        e.destroy();
    }

    public final void reset() {
        cursor = -1;
    }

    /**
     * Moves the cursor to the next record whose len-byte field at offset equals value (len 0:
     * any record). At the end the cursor stays past the last record and false is returned.
     */
    public final boolean moveNext(byte offset, byte len, long value) {
        while (++cursor < ids.size()) {
            if (len == 0 || field(cursor, offset, len) == value) {
                return true;
            }
        }
        cursor = ids.size();
        return false;
    }

    /**
     * Like moveNext, from the first record.
     */
    public final boolean find(byte offset, byte len, int value) {
        reset();
        return moveNext(offset, len, value);
    }

    private long field(int index, int offset, int len) {
        byte[] header = (byte[]) headers.elementAt(index);
        long value = 0;
        for (int i = 0; i < len; i++) {
            value = (value << 8) | (header[offset + i] & 0xFF);
        }
        // Sign-extend, so int fields compare equal to negative int values.
        return len == 4 ? (int) value : len == 1 ? (byte) value : value;
    }

    public final int getInt(byte offset) {
        return (int) field(cursor, offset, 4);
    }

    public final byte getByte(byte offset) {
        return ((byte[]) headers.elementAt(cursor))[offset];
    }

    public final void setInt(byte offset, int value) {
        byte[] header = (byte[]) headers.elementAt(cursor);
        header[offset] = (byte) (value >> 24);
        header[offset + 1] = (byte) (value >> 16);
        header[offset + 2] = (byte) (value >> 8);
        header[offset + 3] = (byte) value;
        dirty.setElementAt(Boolean.TRUE, cursor);
    }

    public final void setByte(byte offset, byte value) {
        ((byte[]) headers.elementAt(cursor))[offset] = value;
        dirty.setElementAt(Boolean.TRUE, cursor);
    }

    public final void setByteForAll(byte offset, byte value) {
        for (int i = 0; i < headers.size(); i++) {
            ((byte[]) headers.elementAt(i))[offset] = value;
            dirty.setElementAt(Boolean.TRUE, i);
        }
    }

    /**
     * The body of the current record, without its header.
     */
    public final byte[] readRecord() throws IOException {
        byte[] record;
        try {
            record = store.getRecord(((Integer) ids.elementAt(cursor)).intValue());
        } catch (RecordStoreException e) {
            throw new IOException(e.getMessage());
        }
        byte[] body = new byte[record.length - headerSize];
        System.arraycopy(record, headerSize, body, 0, body.length);
        return body;
    }

    /**
     * Adds a record with a zero header; it becomes the current record. The last argument is not
     * used.
     */
    public final void insert(byte[] data, int offset, int length, boolean cacheOnly) throws RecordStoreException {
        byte[] header = new byte[headerSize];
        int id = store.addRecord(join(header, data, offset, length), 0, headerSize + length);
        ids.addElement(new Integer(id));
        headers.addElement(header);
        dirty.addElement(Boolean.FALSE);
        cursor = ids.size() - 1;
        changeCount++;
    }

    /**
     * Replaces the body of the current record.
     */
    public final void update(byte[] data, int offset, int length) throws RecordStoreException {
        byte[] record = join((byte[]) headers.elementAt(cursor), data, offset, length);
        store.setRecordRange(((Integer) ids.elementAt(cursor)).intValue(), record, 0, record.length);
        dirty.setElementAt(Boolean.FALSE, cursor);
        changeCount++;
    }

    private byte[] join(byte[] header, byte[] data, int offset, int length) {
        byte[] record = new byte[headerSize + length];
        System.arraycopy(header, 0, record, 0, headerSize);
        System.arraycopy(data, offset, record, headerSize, length);
        return record;
    }

    /**
     * Deletes the current record; the next moveNext goes on with the record after it. The
     * argument is not used.
     */
    public final void deleteCurrent(boolean cacheOnly) {
        try {
            store.deleteRecord(((Integer) ids.elementAt(cursor)).intValue());
        } catch (RecordStoreException e) {
            DebugLog.logException(e);
        }
        ids.removeElementAt(cursor);
        headers.removeElementAt(cursor);
        dirty.removeElementAt(cursor);
        cursor--;
        changeCount++;
    }

    public final int count() {
        return ids.size();
    }

    /**
     * Writes the changed headers to the store. Failures here and in deleteCurrent are logged.
     */
    public final void commit() {
        for (int i = 0; i < ids.size(); i++) {
            if (dirty.elementAt(i) == Boolean.TRUE) {
                try {
                    int id = ((Integer) ids.elementAt(i)).intValue();
                    byte[] record = store.getRecord(id);
                    System.arraycopy((byte[]) headers.elementAt(i), 0, record, 0, headerSize);
                    store.setRecordRange(id, record, 0, record.length);
                    dirty.setElementAt(Boolean.FALSE, i);
                } catch (RecordStoreException e) {
                    DebugLog.logException(e);
                }
            }
        }
    }

    /**
     * With commit, changed headers are written first.
     */
    public final void close(boolean commit) {
        if (commit) {
            commit();
        }
        try {
            store.closeStore();
        } catch (RecordStoreException e) {
            DebugLog.logException(e);
        }
    }
}

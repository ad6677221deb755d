package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * An int key to text table kept as one record of a record store. It is read once when made and
 * written by save; the store is open only while it is read or written. Setters mark the table
 * pending until the next save.
 */
public class PropertyStore {

    private static final int LOG_LEVEL_KEY = -1;
    private static final int VERSION_KEY = -2;

    private final String name;
    private final Hashtable values = new Hashtable();
    private boolean pending;

    /**
     * The version argument is not used.
     */
    public PropertyStore(String name, short version) {
        this.name = name;
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                if (store.getNumRecords() > 0) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                    for (int n = in.readInt(); n > 0; n--) {
                        values.put(new Integer(in.readInt()), in.readUTF());
                    }
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * True when the key has a value.
     */
    public final boolean has(int key) {
        return values.containsKey(new Integer(key));
    }

    /**
     * The key's flag; false when unset.
     */
    public final boolean getBoolean(int key) {
        return "true".equals(getString(key));
    }

    public final void setBoolean(int key, boolean value) {
        setString(key, value ? "true" : "false");
    }

    public final String getString(int key) {
        return (String) values.get(new Integer(key));
    }

    /**
     * Null removes the key.
     */
    public final void setString(int key, String value) {
        if (value == null) {
            values.remove(new Integer(key));
        } else {
            values.put(new Integer(key), value);
        }
        pending = true;
    }

    /**
     * 0 when unset.
     */
    public final int getInt(int key) {
        String value = getString(key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    public final void setInt(int key, int value) {
        setString(key, String.valueOf(value));
    }

    public final int readInt() {
        return getInt(LOG_LEVEL_KEY);
    }

    public final void writeInt(int value) {
        setInt(LOG_LEVEL_KEY, value);
    }

    /**
     * The MIDlet-Version last stored, "" if none.
     */
    public final String getStoredVersion() {
        String version = getString(VERSION_KEY);
        return version == null ? "" : version;
    }

    public final void storeVersion() {
        setString(VERSION_KEY, ((MIDlet) Settings.midlet).getAppProperty("MIDlet-Version"));
        save();
    }

    public final boolean isPending() {
        return pending;
    }

    public final void flush() {
        if (pending) {
            save();
        }
    }

    public final synchronized void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(values.size());
            Enumeration keys = values.keys();
            while (keys.hasMoreElements()) {
                Integer key = (Integer) keys.nextElement();
                out.writeInt(key.intValue());
                out.writeUTF((String) values.get(key));
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                if (store.getNumRecords() > 0) {
                    store.setRecord(1, data, 0, data.length);
                } else {
                    store.addRecord(data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
            pending = false;
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Nothing stays open between saves, so there is nothing to release.
     */
    public final void close() {
    }
}

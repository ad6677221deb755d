/*
 * Persists chat messages in one record store, one record per message, and mirrors them in the
 * messages vector, ordered by record id. open loads every record, storeMessage adds or rewrites
 * one, and removeMessage either clears the outbox status or deletes the record. Lookups scan the
 * vector, not the records, and call ensureOpen first, so a closed store is reopened on demand.
 * close empties the cache, and release also deletes the store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;

import com.bridatix.common.im.MessageDAO;

/**
 * All chat messages, one record each, also held in memory in record id order. List 0 is every
 * message, list 1 the outbox: the messages whose status is MessageDetails.STATUS_QUEUED.
 */
public final class MessageStore implements MessageDAO {

    private String storeName;
    private RecordStoreWrapper store;
    private Vector messages = new Vector();

    public MessageStore(String storeName) {
        this.storeName = storeName;
    }

    public final synchronized void open() throws RecordStoreException {
        // Returns at once when already open, so ensureOpen can call this before every lookup
        // without reloading.
        if (store != null) {
            return;
        }
        store = RecordStoreWrapper.openStore(storeName, true);
        messages.removeAllElements();
        // The enumeration order is not relied on; the loop below inserts each record into id order
        // itself.
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        while (records.hasNextElement()) {
            int id = records.nextRecordId();
            try {
                MessageDetails m = read(store.getRecord(id));
                m.messageId = id;
                int i = messages.size();
                // Walks back from the end while the previous id is larger; loading ids 3, 7 and
                // then 5 gives 3, 5, 7.
                while (i > 0 && ((MessageDetails) messages.elementAt(i - 1)).messageId > id) {
                    i--;
                }
                messages.insertElementAt(m, i);
            } catch (IOException e) {
                DebugLog.logException(e);
            }
        }
        records.destroy();
    }

    /** Stores are used lazily: a closed store is opened on first use. */
    private void ensureOpen() {
        try {
            open();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public final synchronized void close() {
        // The cache is cleared first, and store is set to null even if closing fails, so the next
        // ensureOpen reloads from the records.
        messages.removeAllElements();
        if (store != null) {
            try {
                store.closeStore();
            } catch (Exception e) {
                DebugLog.logException(e);
            }
            store = null;
        }
    }

    /**
     * Deletes every message.
     */
    public final synchronized void release() {
        close();
        try {
            RecordStoreWrapper.deleteStore(storeName);
        } catch (Exception e) {
            // no store yet
        }
    }

    public final MessageDetails newMessage() {
        return new MessageDetails();
    }

    public final MessageDetails getMessage() {
        return newMessage();
    }

    public final void saveMessage(MessageDetails message) {
        storeMessage(message);
    }

    /**
     * Updates the record of message.messageId, or adds a record and sets messageId.
     */
    public final synchronized void storeMessage(MessageDetails message) {
        // Record ids start at 1, so a messageId of 0 matches nothing and falls through to the add
        // branch.
        MessageDetails old = findMessage(message.messageId, 0);
        if (old != null) {
            // The passed object takes the cached one's place at the same index, so id order holds,
            // and then its record is rewritten.
            messages.setElementAt(message, messages.indexOf(old));
            write(message);
        } else if (store != null) {
            try {
                byte[] data = toBytes(message);
                message.messageId = store.addRecord(data, 0, data.length);
                // New record ids grow, so appending keeps the vector in id order.
                messages.addElement(message);
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }

    private void write(MessageDetails message) {
        try {
            byte[] data = toBytes(message);
            store.setRecordRange((int) message.messageId, data, 0, data.length);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * read parses these fields in exactly this order, so the two methods must change together.
     */
    private static byte[] toBytes(MessageDetails m) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeLong(m.threadId);
        out.writeLong(m.sequence);
        out.writeLong(m.timestamp);
        StreamUtil.writeString(out, m.text);
        StreamUtil.writeString(out, m.from);
        out.writeBoolean(m.read);
        out.writeBoolean(m.needsAlert);
        out.writeBoolean(m.truncated);
        out.writeInt(m.status);
        out.writeByte(m.securityLevel);
        out.writeLong(m.cookedKey);
        out.writeInt(m.cooked[0]);
        out.writeInt(m.cooked[1]);
        out.close();
        return bytes.toByteArray();
    }

    /**
     * A short or malformed record raises an IOException, which open logs before skipping the
     * record.
     */
    private static MessageDetails read(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        MessageDetails m = new MessageDetails();
        m.threadId = in.readLong();
        m.sequence = in.readLong();
        m.timestamp = in.readLong();
        m.text = in.readUTF();
        m.from = in.readUTF();
        m.read = in.readBoolean();
        m.needsAlert = in.readBoolean();
        m.truncated = in.readBoolean();
        m.status = in.readInt();
        m.securityLevel = in.readByte();
        m.cookedKey = in.readLong();
        m.cooked[0] = in.readInt();
        m.cooked[1] = in.readInt();
        return m;
    }

    /**
     * List 1 admits only queued messages, and every other list number admits all messages.
     */
    private static boolean inList(MessageDetails m, int list) {
        return list != 1 || m.status == MessageDetails.STATUS_QUEUED;
    }

    /**
     * List 1 takes the message out of the outbox (status 0), list 0 deletes it.
     */
    public final synchronized void removeMessage(long id, int list) {
        MessageDetails m = findMessage(id, list);
        if (m == null) {
            return;
        }
        // Removing from the outbox keeps both the record and the cached entry, so the message
        // stays in list 0 with status 0.
        if (list == 1) {
            m.status = 0;
            write(m);
        } else {
            try {
                store.deleteRecord((int) id);
            } catch (Exception e) {
                DebugLog.logException(e);
            }
            messages.removeElement(m);
        }
    }

    /**
     * Deletes every message of the thread.
     */
    final synchronized void removeThread(long threadId) {
        ensureOpen();
        // Runs backwards because removeMessage shrinks this vector; a forward loop would skip the
        // element after each removal.
        for (int i = messages.size() - 1; i >= 0; i--) {
            MessageDetails m = (MessageDetails) messages.elementAt(i);
            if (m.threadId == threadId) {
                removeMessage(m.messageId, 0);
            }
        }
    }

    public final synchronized MessageDetails findMessage(long id, int list) {
        ensureOpen();
        for (int i = 0; i < messages.size(); i++) {
            MessageDetails m = (MessageDetails) messages.elementAt(i);
            // For list 1, an id that exists but is not queued also gives null.
            if (m.messageId == id && inList(m, list)) {
                return m;
            }
        }
        return null;
    }

    public final synchronized Vector listIds(int list) {
        ensureOpen();
        // A fresh vector of Long ids in record-id order, so callers can change it without touching
        // the cache.
        Vector ids = new Vector();
        for (int i = 0; i < messages.size(); i++) {
            MessageDetails m = (MessageDetails) messages.elementAt(i);
            if (inList(m, list)) {
                ids.addElement(new Long(m.messageId));
            }
        }
        return ids;
    }

    /**
     * @return another stored message with the same thread, sender, text and time, or null
     */
    public final synchronized MessageDetails findExisting(MessageDetails message) {
        ensureOpen();
        for (int i = 0; i < messages.size(); i++) {
            MessageDetails m = (MessageDetails) messages.elementAt(i);
            // The identity check and the id check both exclude the message itself, whether the
            // caller passes the cached object or a copy that has the same id.
            if (m != message && m.messageId != message.messageId && m.threadId == message.threadId
                    && m.timestamp == message.timestamp && StringUtils.equalsNullSafe(m.text, message.text)
                    && StringUtils.equalsNullSafe(m.from, message.from)) {
                return m;
            }
        }
        return null;
    }

    public final synchronized void markRead(long id, boolean read) {
        // The lookup uses list 0, so queued messages are marked as well; an unknown id does
        // nothing.
        MessageDetails m = findMessage(id, 0);
        if (m != null) {
            m.read = read;
            write(m);
        }
    }

    /**
     * @return the last message of the thread in the list, or null
     */
    public final synchronized MessageDetails findByThread(long threadId, int list) {
        ensureOpen();
        // Scanning from the end returns the match with the largest record id, which is the one
        // added last.
        for (int i = messages.size() - 1; i >= 0; i--) {
            MessageDetails m = (MessageDetails) messages.elementAt(i);
            if (m.threadId == threadId && inList(m, list)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Counts the received messages (not the user's own) of the thread in the list whose read flag
     * equals read. kind is 1 at every call.
     */
    public final synchronized int count(short kind, boolean read, long threadId, int list) {
        ensureOpen();
        int n = 0;
        for (int i = 0; i < messages.size(); i++) {
            MessageDetails m = (MessageDetails) messages.elementAt(i);
            // securityLevel 1 marks the user's own messages, so they are left out of the count.
            if (m.threadId == threadId && m.read == read && m.securityLevel != 1 && inList(m, list)) {
                n++;
            }
        }
        return n;
    }

    public final int countMessages(short kind, boolean read, long threadId, int list) {
        // kind is passed on to count, which does not use it.
        return count(kind, read, threadId, list);
    }
}

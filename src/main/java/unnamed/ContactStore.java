/*
 * Holds the thread list in memory and mirrors it into a single record, loading lazily: lookups,
 * add and createEntry call open(), which reads the record only when no store handle is held. Every
 * change rewrites the whole list through save(). close() drops both the list and the handle, so
 * the next access reloads from the record. New thread ids come from lastId, the highest id seen on
 * load or add. deleteThread also removes the thread's messages from the message store and posts
 * notification 17.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;

/**
 * The conversation threads, in the order they were started. They are kept in one record of the
 * store, rewritten on every change; a closed store is opened on first use.
 */
public final class ContactStore {

    /**
     * Name of the record store, used both to open it and to delete it in reset.
     */
    private String storeName;
    private IMBaseApp app;
    private RecordStoreWrapper store;
    /**
     * Id of the one record holding the list; 0 means none has been written yet, so save adds a
     * record instead of overwriting one.
     */
    private int recordId;
    private Vector threads = new Vector();
    /**
     * Highest thread id loaded or added; open, close and reset never lower it, so ids keep growing
     * for the rest of the run even after the store is deleted.
     */
    private long lastId;
    /**
     * Read position of nextThread; only rewind sets it back to 0.
     */
    private int cursor;

    public ContactStore(String storeName, IMBaseApp app) {
        this.storeName = storeName;
        this.app = app;
    }

    public final synchronized void open() {
        // A held handle means the list is already loaded, and returning here keeps unsaved
        // in-memory entries from being replaced by the record.
        if (store != null) {
            return;
        }
        // Emptying the list and zeroing recordId first means an empty or unreadable store leaves
        // an empty list, and the next save adds a fresh record.
        threads.removeAllElements();
        recordId = 0;
        try {
            store = RecordStoreWrapper.openStore(storeName, true);
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            // Only the first record enumerated is read. Its layout is an int count, then per
            // thread a long id, an int recipient count and that many UTF strings; thread 5 with
            // recipient "bob" is int 1, long 5, int 1, UTF "bob".
            if (records.hasNextElement()) {
                recordId = records.nextRecordId();
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(recordId)));
                for (int n = in.readInt(); n > 0; n--) {
                    ChatEntry entry = new ChatEntry();
                    entry.threadId = in.readLong();
                    String[] recipients = new String[in.readInt()];
                    for (int i = 0; i < recipients.length; i++) {
                        recipients[i] = in.readUTF();
                    }
                    entry.setRecipients(recipients);
                    threads.addElement(entry);
                    // Keeps lastId at least the largest stored id, so createEntry does not hand
                    // out an id already on disk.
                    lastId = Math.max(lastId, entry.threadId);
                }
            }
            records.destroy();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public final synchronized void close() {
        // Emptying the list together with dropping the handle pairs with open's null check, so the
        // next access reloads from the record.
        threads.removeAllElements();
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
     * Writes the whole list in the layout open reads back, recipients through
     * StreamUtil.writeString; with no store open nothing is written.
     */
    private void save() {
        if (store == null) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(threads.size());
            for (int i = 0; i < threads.size(); i++) {
                ChatEntry entry = (ChatEntry) threads.elementAt(i);
                String[] recipients = entry.getRecipients();
                out.writeLong(entry.threadId);
                out.writeInt(recipients.length);
                for (int j = 0; j < recipients.length; j++) {
                    StreamUtil.writeString(out, recipients[j]);
                }
            }
            out.close();
            byte[] data = bytes.toByteArray();
            // The first save adds the record and remembers its id; later saves overwrite that
            // record in place.
            if (recordId != 0) {
                store.setRecordRange(recordId, data, 0, data.length);
            } else {
                recordId = store.addRecord(data, 0, data.length);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Deletes the store with every thread.
     */
    public final synchronized void reset() {
        // Closing first releases the handle before deleteStore; the next access then opens a new,
        // empty store.
        close();
        try {
            RecordStoreWrapper.deleteStore(storeName);
        } catch (Exception e) {
            // no store yet
        }
    }

    public final void clearThreads() {
        reset();
    }

    /**
     * Deletes every thread with its messages.
     */
    public final void deleteAllThreads() {
        ChatEntry entry;
        // Always takes index 0 because each deleteThread removes that entry and shifts the rest
        // down; getChatAt returns null once the list is empty, which ends the loop.
        while ((entry = getChatAt(0)) != null) {
            deleteThread(entry.threadId);
        }
    }

    /**
     * @return a new thread with a fresh id; add() puts it into the list
     */
    public final synchronized ChatEntry createEntry() {
        // Opening first makes lastId include the stored ids: with 7 the highest stored, the entry
        // gets 8. It is neither listed nor saved until add.
        open();
        ChatEntry entry = new ChatEntry();
        entry.threadId = ++lastId;
        return entry;
    }

    public final synchronized void add(ChatEntry entry) {
        open();
        // A thread already in the list is not added twice, but the list is still saved.
        if (!threads.contains(entry)) {
            threads.addElement(entry);
            lastId = Math.max(lastId, entry.threadId);
        }
        save();
    }

    public final synchronized void addThread(long threadId) {
        // Does nothing when a thread with this id already exists.
        if (findThread(threadId) == null) {
            ChatEntry entry = new ChatEntry();
            entry.threadId = threadId;
            add(entry);
        }
    }

    public final synchronized ChatEntry findThread(long threadId) {
        open();
        for (int i = 0; i < threads.size(); i++) {
            ChatEntry entry = (ChatEntry) threads.elementAt(i);
            if (entry.threadId == threadId) {
                return entry;
            }
        }
        return null;
    }

    /**
     * @return the single-recipient thread with this contact name, or null
     */
    public final synchronized ChatEntry findByContact(String name) {
        open();
        for (int i = 0; i < threads.size(); i++) {
            ChatEntry entry = (ChatEntry) threads.elementAt(i);
            String[] recipients = entry.getRecipients();
            // Threads with more than one recipient never match, and the name comparison ignores
            // case.
            if (recipients.length == 1 && recipients[0].equalsIgnoreCase(name)) {
                return entry;
            }
        }
        return null;
    }

    public final ChatEntry findChat(String name) {
        return findByContact(name);
    }

    public final synchronized ChatEntry getChatAt(int index) {
        open();
        // Negative or too-large indices give null instead of throwing, which deleteAllThreads
        // relies on to stop.
        return index >= 0 && index < threads.size() ? (ChatEntry) threads.elementAt(index) : null;
    }

    public final synchronized int getCount() {
        open();
        return threads.size();
    }

    public final int size() {
        return getCount();
    }

    /**
     * @return the number of unread received messages in all threads
     */
    public final synchronized int total() {
        open();
        int n = 0;
        for (int i = 0; i < threads.size(); i++) {
            // One message-store count per thread, summed over the list as currently loaded.
            n += app.createMessageStore().count((short) 1, false, ((ChatEntry) threads.elementAt(i)).threadId, 0);
        }
        return n;
    }

    public final synchronized void rewind() {
        cursor = 0;
    }

    public final synchronized ChatEntry nextThread() {
        open();
        // Past the end it keeps returning null until rewind is called.
        return cursor < threads.size() ? (ChatEntry) threads.elementAt(cursor++) : null;
    }

    /**
     * Deletes the thread and its messages, then posts notification 17 so the lists reload.
     */
    public final void deleteThread(long threadId) {
        // Only the list change and save are done under the lock; message removal and the
        // notification follow outside it.
        synchronized (this) {
            ChatEntry entry = findThread(threadId);
            if (entry == null) {
                return;
            }
            threads.removeElement(entry);
            save();
        }
        app.createMessageStore().removeThread(threadId);
        Hashtable attributes = new Hashtable();
        // The notification carries the thread id, this sub-app's id and an incoming flag of false.
        attributes.put("NOTI_PROP_LONG_THREAD_ID", new Long(threadId));
        attributes.put("NOTI_PROP_SUBAPP_ID", new Integer(app.subAppId));
        attributes.put("NOTI_PROP_BOOL_IS_INCOMING", new Boolean(false));
        NotificationManager.postNotification(new TaggedValue(17, app, attributes));
    }
}

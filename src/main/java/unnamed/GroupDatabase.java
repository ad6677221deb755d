/*
 * Keeps the ContactGroup list in memory. loadGroups rebuilds it from the first record of the named
 * store, which holds a count followed by an id and a name per group. save writes the whole list
 * and replaces the store, so it holds one record. During a roster sync, putGroupEntry notes each
 * group seen, and reloadFinished drops the others and saves; syncFinished only saves. Storage
 * failures are logged, not thrown.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;

/**
 * The roster groups in display order. Their ids and names are kept in one record of the store;
 * members are not stored, loadHistory files the contacts into the groups again.
 */
public final class GroupDatabase {

    private String storeName;
    private Vector groups = new Vector();
    /** The groups put since syncStarted; null outside a roster sync. */
    private Vector synced;

    public GroupDatabase(String storeName) {
        this.storeName = storeName;
    }

    public final void loadGroups() {
        // The list is cleared first, so a failed load leaves it empty rather than holding old
        // groups.
        groups.removeAllElements();
        try {
            RecordStoreWrapper store = RecordStoreWrapper.openStore(storeName, true);
            try {
                RecordEnumeration records = store.enumerateRecords(null, null, false);
                // Only the first record is read; save keeps the store at a single record.
                if (records.hasNextElement()) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.nextRecord()));
                    // The stored count drives the loop, so a count of zero or less gives no
                    // groups.
                    for (int n = in.readInt(); n > 0; n--) {
                        ContactGroup group = newGroup();
                        group.setId(in.readUTF());
                        group.setName(in.readUTF());
                        groups.addElement(group);
                    }
                }
                records.destroy();
            } finally {
                store.closeStore();
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public final void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Writes the count first, then an id and a name per group, in the order loadGroups
            // reads them.
            out.writeInt(groups.size());
            for (int i = 0; i < groups.size(); i++) {
                ContactGroup group = (ContactGroup) groups.elementAt(i);
                StreamUtil.writeString(out, group.jid);
                StreamUtil.writeString(out, group.name);
            }
            out.close();
            // The old store is deleted before the new record is added, so the store never holds
            // more than the latest save.
            deleteStore();
            RecordStoreWrapper store = RecordStoreWrapper.openStore(storeName, true);
            try {
                store.addRecord(bytes.toByteArray(), 0, bytes.size());
            } finally {
                store.closeStore();
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    private void deleteStore() {
        try {
            RecordStoreWrapper.deleteStore(storeName);
        } catch (Exception e) {
            // no store yet
        }
    }

    public final void clear() {
        groups.removeAllElements();
        deleteStore();
    }

    public final Enumeration getGroupEnumeration() {
        return groups.elements();
    }

    public final Enumeration elements() {
        return getGroupEnumeration();
    }

    public final int getGroupCount() {
        return groups.size();
    }

    public final ContactGroup getGroup(int index) {
        // An index out of range gives null instead of an exception.
        return index >= 0 && index < groups.size() ? (ContactGroup) groups.elementAt(index) : null;
    }

    public final ContactGroup getGroup(String id) {
        for (int i = 0; i < groups.size(); i++) {
            ContactGroup group = (ContactGroup) groups.elementAt(i);
            // Groups with a null id never match, and the first match in list order wins.
            if (group.jid != null && group.jid.equals(id)) {
                return group;
            }
        }
        return null;
    }

    public final ContactGroup newGroup() {
        return new ContactGroup();
    }

    public final void putGroupEntry(ContactGroup group) {
        // A group already in the list is not added twice, and a new one goes at the end, which
        // keeps the display order.
        if (!groups.contains(group)) {
            groups.addElement(group);
        }
        // Groups are only noted while a sync is running, between syncStarted and reloadFinished.
        if (synced != null && !synced.contains(group)) {
            synced.addElement(group);
        }
    }

    public final String getDefaultGroupId() {
        return "friends";
    }

    /**
     * The group is not added; putDefaultGroup does that.
     */
    public final ContactGroup getOrCreateGroup(String id) {
        ContactGroup group = getGroup(id);
        if (group == null) {
            group = newGroup();
            group.setId(id);
            group.setName(id);
        }
        return group;
    }

    public final void putDefaultGroup(ContactGroup group) {
        putGroupEntry(group);
    }

    public final void removeGroup(String id) {
        // When no group has the id, nothing is removed; like removeContact, this does not save.
        groups.removeElement(getGroup(id));
    }

    public final void removeContact(String name) {
        for (int i = 0; i < groups.size(); i++) {
            ((ContactGroup) groups.elementAt(i)).removeMember(name);
        }
    }

    public final void syncStarted() {
        synced = new Vector();
    }

    public final void syncFinished() {
        save();
    }

    /**
     * Like the contacts the roster no longer has, the groups it did not list go.
     */
    public final void reloadFinished() {
        // The loop runs backwards so that removing an entry does not skip the next one. Example:
        // with groups A, B and C and only A and C put during the sync, B is removed. Without
        // syncStarted nothing is removed, but the list is still saved.
        for (int i = groups.size() - 1; synced != null && i >= 0; i--) {
            if (!synced.contains(groups.elementAt(i))) {
                groups.removeElementAt(i);
            }
        }
        synced = null;
        save();
    }
}

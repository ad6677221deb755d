package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A roster group. Members are kept by id, the hash of the lower-cased contact name (the key of
 * ContactDatabase's presence cache). getNames and getDisplayNames build vectors parallel to the
 * ids, so sorting the three together reorders the ids, and the id order is what is kept.
 */
public final class ContactGroup {

    /** Group id: the lower-cased name. */
    public String jid;
    public String name;

    private Vector ids = new Vector();
    private Vector sortedIds = null;
    private Hashtable names = new Hashtable();
    private Hashtable displayNames = new Hashtable();

    /** Re-entrant for the writer: ContactDatabase.sortGroup locks again while swapping. */
    private ReadWriteLock lock = new ReadWriteLock("ContactGroup");

    public ContactGroup() {
    }

    public final void setId(String id) {
        jid = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final Vector getNames() {
        return collect(names);
    }

    public final Vector getDisplayNames() {
        return collect(displayNames);
    }

    private Vector collect(Hashtable table) {
        Vector result = new Vector(ids.size());
        for (int i = 0; i < ids.size(); i++) {
            result.addElement(table.get(ids.elementAt(i)));
        }
        return result;
    }

    public final Vector getIds() {
        return ids;
    }

    public final Vector getAllIds() {
        return getIds();
    }

    public final Vector getSortedIds() {
        return sortedIds;
    }

    public final Vector getOnlineIds() {
        return getSortedIds();
    }

    public final void setSortedIds(Vector ids) {
        sortedIds = ids;
    }

    public final Vector getMemberIds() {
        return sortedIds != null ? sortedIds : ids;
    }

    public final int getCount() {
        return ids.size();
    }

    /**
     * Adds the contact, or updates its display name when it is already a member.
     */
    public final void addMember(String name, String display) {
        lockWrite();
        try {
            Integer id = new Integer(name.toLowerCase().hashCode());
            if (!ids.contains(id)) {
                ids.addElement(id);
            }
            names.put(id, name);
            displayNames.put(id, display == null ? "" : display);
        } finally {
            unlockWrite();
        }
    }

    /**
     * Takes the contact out of this group; IMBaseApp calls it for every group the contact is not
     * in.
     */
    public final void removeMember(String name) {
        lockWrite();
        try {
            Integer id = new Integer(name.toLowerCase().hashCode());
            ids.removeElement(id);
            if (sortedIds != null) {
                sortedIds.removeElement(id);
            }
            names.remove(id);
            displayNames.remove(id);
        } finally {
            unlockWrite();
        }
    }

    public final void reset() {
        lockWrite();
        try {
            ids.removeAllElements();
            sortedIds = null;
            names.clear();
            displayNames.clear();
        } finally {
            unlockWrite();
        }
    }

    public final void lockRead() {
        lock.acquireReadLock();
    }

    public final void unlockRead() {
        lock.releaseReadLock();
    }

    public final void lockWrite() {
        lock.acquireWriteLock();
    }

    public final void unlockWrite() {
        lock.releaseWriteLock();
    }
}

package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One roster contact, stored as one record of ContactDatabase. The name (the part of the JID
 * before '@' for the service's JIDs) identifies the contact: its hash is the record id and the
 * presence key, and chat threads name their recipients by it. The key is the lower-cased bare JID.
 * contactSynced and presenceSynced live in the record header, not in the body.
 */
public final class Contact {

    private String name;
    public String key;
    public String jid;
    public String displayName;
    private String groupId;
    public PresenceStatus presence;
    /**
     * A new contact counts as synced, so a roster sync keeps the contacts it saves and
     * ContactDatabase.reloadFromStore removes only those the roster no longer has.
     */
    public boolean contactSynced = true;
    public boolean presenceSynced;
    private boolean modified;
    public int iconId;
    public String avatarHash;
    public String displayPrefs;
    public boolean allGroups;
    public boolean blocked;
    public boolean hidden;
    public boolean inRoster;
    public boolean isGroup;

    public Contact() {
    }

    /**
     * Reads a record written by serialize().
     */
    public Contact(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        name = readString(in);
        key = readString(in);
        jid = readString(in);
        displayName = readString(in);
        groupId = readString(in);
        avatarHash = readString(in);
        iconId = in.readInt();
        allGroups = in.readBoolean();
        blocked = in.readBoolean();
        hidden = in.readBoolean();
        inRoster = in.readBoolean();
        isGroup = in.readBoolean();
        if (in.readBoolean()) {
            presence = PresenceStatus.readFrom(in);
        }
        in.close();
    }

    public final byte[] serialize() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        writeString(out, name);
        writeString(out, key);
        writeString(out, jid);
        writeString(out, displayName);
        writeString(out, groupId);
        writeString(out, avatarHash);
        out.writeInt(iconId);
        out.writeBoolean(allGroups);
        out.writeBoolean(blocked);
        out.writeBoolean(hidden);
        out.writeBoolean(inRoster);
        out.writeBoolean(isGroup);
        out.writeBoolean(presence != null);
        if (presence != null) {
            presence.writeTo(out, bytes);
        }
        out.close();
        return bytes.toByteArray();
    }

    /** Null is written as a flag, so it reads back as null. */
    private static void writeString(DataOutputStream out, String s) throws IOException {
        out.writeBoolean(s != null);
        if (s != null) {
            out.writeUTF(s);
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }

    public final String getName() {
        return name;
    }

    public final String getId() {
        return getName();
    }

    public final String getAddress() {
        return getName();
    }

    public final String getJid() {
        return getName();
    }

    public final void setName(String name) {
        this.name = name;
        modified = true;
    }

    /**
     * Drops the nickname, so a nickname removed from the roster is not kept.
     */
    public final void resetName() {
        setNickname(null);
    }

    public final String getKey() {
        return key;
    }

    public final void setJid(String jid) {
        this.jid = jid;
        this.key = jid;
        modified = true;
    }

    public final String getDisplayName() {
        return StringUtils.isEmpty(displayName) ? name : displayName;
    }

    public final void setNickname(String nickname) {
        displayName = nickname;
        modified = true;
    }

    public final String[] getGroups() {
        return groupId == null ? null : new String[] { groupId };
    }

    public final String[] getGroupIds() {
        return getGroups();
    }

    public final void setGroupName(String id) {
        groupId = id;
        modified = true;
    }

    public final void setPresence(PresenceStatus presence) {
        this.presence = presence;
        modified = true;
    }

    public final void setContactSynced(boolean synced) {
        contactSynced = synced;
    }

    public final void setPresenceSynced(boolean synced) {
        presenceSynced = synced;
    }

    public final boolean isModified() {
        return modified;
    }

    public final void setModified(boolean modified) {
        this.modified = modified;
    }

    public final void setIconId(int iconId) {
        this.iconId = iconId;
        modified = true;
    }

    public final void setAvatarHash(String hash) {
        avatarHash = hash;
        modified = true;
    }

    public final void setVisible(boolean visible) {
        allGroups = visible;
        modified = true;
    }

    public final void setBlocked(boolean blocked) {
        this.blocked = blocked;
        modified = true;
    }

    public final void setPinned(boolean pinned) {
        setBlocked(pinned);
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
        modified = true;
    }

    /**
     * Like IMBaseApp.isStarred for the user: the presence's invisible-to flag.
     */
    public final boolean isFavorite() {
        return presence != null && presence.invisibleTo;
    }
}

package unnamed;

/**
 * Presence to status text and to status icon id.
 */
public interface TextStyler {

    String formatText(PresenceStatus presence, boolean showStatusEvents, boolean showOfflineMembers, boolean useIndicators);

    String formatStatusText(PresenceStatus presence, boolean showStatusEvents, boolean showOfflineMembers, boolean useIndicators);

    /** The status icon id, -1 for none. */
    int getStatusIconId(PresenceStatus presence, boolean showStatusEvents, boolean showOfflineMembers);

    int formatStatus(PresenceStatus presence, boolean showStatusEvents, boolean showOfflineMembers);

    int getIconId(PresenceStatus presence, boolean showStatusEvents, boolean showOfflineMembers);
}

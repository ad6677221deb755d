package unnamed;

/**
 * Presence to status text and to status icon id.
 */
public interface TextStyler {

    String formatText(PresenceStatus presence, boolean showInline, boolean trimSpace, boolean cropToWidth);

    String formatStatusText(PresenceStatus presence, boolean showInline, boolean trimSpace, boolean cropToWidth);

    /** The status icon id, -1 for none. */
    int getStatusIconId(PresenceStatus presence, boolean showInline, boolean trimSpace);

    int formatStatus(PresenceStatus presence, boolean showInline, boolean trimSpace);

    int getIconId(PresenceStatus presence, boolean showInline, boolean trimSpace);
}

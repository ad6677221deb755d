/*
 * Maps a presence to a status icon id and a display text, building on StatusTextResolver. For the
 * icon, typing comes first, then invisibility (only when offline members are shown), then
 * do-not-disturb, and finally the numeric status. For the text, a custom message comes first, then
 * fixed strings for a few states, and otherwise the superclass decides.
 */
package unnamed;

public final class StatusIconResolver extends StatusTextResolver {

    /**
     * Every icon is resolved through ResourceManager with 10009 as the second argument, and
     * statuses outside the listed values return -1. For example, status 5 with no flags set gives
     * the same icon as do-not-disturb, image 72.
     */
    public final int getStatusIconId(PresenceStatus presence,
                                 boolean showStatusEvents,
                                 boolean showOfflineMembers) {
        if (presence.typing) {
            return ResourceManager.getInstance().getResourceId(75, 10009);
        }
        else if (presence.invisibleTo && showOfflineMembers) {
            return ResourceManager.getInstance().getResourceId(71, 10009);
        }
        else if (presence.doNotDisturb) {
            return ResourceManager.getInstance().getResourceId(72, 10009);
        }

        switch (presence.status) {
            case -2:
            case -1:
                return ResourceManager.getInstance().getResourceId(71, 10009);

            case 0:
            case 99:
                return ResourceManager.getInstance().getResourceId(70, 10009);

            case 999:
                return ResourceManager.getInstance().getResourceId(73, 10009);

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return ResourceManager.getInstance().getResourceId(72, 10009);
        }

        return -1;
    }

    /**
     * A non-empty customMessage wins over every flag. Invisibility uses string 1035 only when both
     * useIndicators and showOfflineMembers are set. Status 0 uses string 1034 only with both
     * useIndicators and showStatusEvents, and status 9 always uses string 21.
     */
    public final String formatText(PresenceStatus presence,
                                   boolean showStatusEvents,
                                   boolean showOfflineMembers,
                                   boolean useIndicators)
    {
        int resourceId = -1;
        String status = null;


        if (!StringUtils.isEmpty(presence.customMessage)) {
            status = presence.customMessage;
        }

        else if (presence.invisibleTo && useIndicators && showOfflineMembers) {
            resourceId = 1035;
        }
        else {
            switch (presence.status) {
                case 0:
                    if (useIndicators && showStatusEvents) {
                        resourceId = 1034;
                    }else {
                    	status = super.formatText(presence, showStatusEvents,
                                showOfflineMembers, useIndicators);
                    }
                    break;

                case 9:
                    resourceId = 21;
                    break;

                default:
                    status = super.formatText(presence, showStatusEvents,
                                              showOfflineMembers, useIndicators);
                    break;
            }
        }

        if (resourceId != -1) {
            status = ResourceStrings.getString(resourceId);
        }

        return status;
    }

}

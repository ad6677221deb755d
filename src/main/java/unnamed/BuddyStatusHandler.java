/*
 * Handles one incoming presence update. When the sender's bare JID equals the session's own JID,
 * only the user's own avatar is reconciled, and at most one vCard request is made for it. Any
 * other sender is looked up in the contact database. Its show and type are mapped to a numeric
 * status, and its avatar hash is updated, which either requests a fresh vCard or drops the cached
 * icon. The new presence and custom message are then stored, the contact is saved and the UI is
 * told. Any exception is caught and printed, so a failing update is dropped without reaching the
 * caller.
 */
package unnamed;

public final class BuddyStatusHandler extends EventHandler {

    private VCardFetcher vCardFetcher;

    public final void handle(KeyedValue keyedValue) {

        try {
            System.out.println("----BuddyStatusHandler.handle called");
            // Starts at -1, the unavailable value. A show value other than AVAILABLE, CHAT, DND or
            // AWAY leaves it at -1.
            int status = -1;
            // A value of any other type throws ClassCastException, which ends in the catch block
            // below.
            BuddyStatus buddyStatus = (BuddyStatus) keyedValue.value;
            XmppConnection connection = client.session;
            String text = buddyStatus.statusText;
            ShowType show = buddyStatus.show;
            PresenceType presenceType = buddyStatus.type;
            System.out.println("status=" + show + ",type=" + presenceType + ",From=" + buddyStatus.from + ",avatar=" + buddyStatus.avatarHash);
            // The bare sender JID is compared with our own JID, ignoring case.
            if (buddyStatus.from != null && JidUtil.bareJid(buddyStatus.from).equalsIgnoreCase(connection.fullJid)) {
                System.out.println("Inside if ");
                String applyIcon = buddyStatus.avatarHash;
                System.out.println("newHash " + applyIcon);
                final ContactIconCache cache = client.avatarCache;
                String currentIcon = cache.getCurrentName();
                // With no old and no new hash there is nothing to fetch or clear.
                if (StringUtils.isEmpty(applyIcon) && StringUtils.isEmpty(currentIcon)) {
                    return;
                }
                // The hash was removed while the user is still present, so the icon is cleared and
                // the view finished. For an UNAVAILABLE presence this branch is skipped, and the
                // code below still stores the empty hash and requests the vCard.
                if (StringUtils.isEmpty(applyIcon) && !StringUtils.isEmpty(currentIcon) && (presenceType == null || !presenceType.equals(PresenceType.UNAVAILABLE))) {
                    cache.clearCurrentIcon();
                    cache.lastName = null;
                    client.ui.finishView();
                    return;
                }
                if (!StringUtils.isEmpty(currentIcon) && !StringUtils.isEmpty(applyIcon) && currentIcon.equals(applyIcon)) {
                    return;
                }
                // lastName records the hash being fetched. The request goes to the user's own JID,
                // not to the sender's full address.
                cache.lastName = applyIcon;
                vCardFetcher = connection.getVCardFetcher();
                vCardFetcher.requestVCard(connection.fullJid);
            } else {
                System.out.println("Tobias BuddyStatusHandler 0 ");
                final String jid = JidUtil.bareJid(buddyStatus.from);
                System.out.println("Tobias BuddyStatusHandler 1 " + jid);
                ContactDatabase contactDatabase = client.contacts;
                // Contacts are keyed by the lower-cased bare JID, so differently cased senders map
                // to the same contact.
                final Contact contact = contactDatabase.getContactByKey(jid.toLowerCase());
                // Mapping: UNAVAILABLE gives -1, DND gives 2, AWAY gives 999, and a null,
                // AVAILABLE or CHAT show gives 0. The type check comes first, so an unavailable
                // presence with show DND still yields -1.
                if (presenceType != null && presenceType.equals(PresenceType.UNAVAILABLE)) {
                    status = -1;
                } else if (show != null && !show.equals(ShowType.AVAILABLE) && !show.equals(ShowType.CHAT)) {
                    if (show.equals(ShowType.DND)) {
                        status = 2;
                    } else if (show.equals(ShowType.AWAY)) {
                        System.out.println("Idle");
                        status = 999;
                    }
                } else {
                    status = 0;
                }
                String oldHash = contact.avatarHash;
                if (buddyStatus.avatarHash != null) {
                    // The vCard is fetched only when the hash changes. For example, old "a1" and
                    // new "a1" does nothing, while new "b2" stores "b2" and requests the contact's
                    // vCard.
                    if (oldHash == null || !oldHash.equals(buddyStatus.avatarHash)) {

                        contact.setAvatarHash(buddyStatus.avatarHash);
                        vCardFetcher = connection.getVCardFetcher();
                        vCardFetcher.requestVCard(jid.toLowerCase());

                    }

                } else if (oldHash != null) {
                    // The update carries no hash but one was stored, so both the hash and the
                    // cached icon are dropped.
                    contact.setAvatarHash(null);
                    client.avatarCache.removeIcon(contact.jid);

                }
                PresenceStatus presenceStatus;
                // The contact's existing presence object is reused and mutated; a new one is made
                // only when none is set.
                if ((presenceStatus = contact.presence) == null) {
                    presenceStatus = new PresenceStatus(-1);
                }
                presenceStatus.setInvisibleTo(false);
                presenceStatus.setStatus(status);
                // A null status text is stored as an empty string, clearing any earlier custom
                // message instead of keeping it.
                if (text != null) {
                    presenceStatus.setCustomMessage(text);
                } else {

                    presenceStatus.setCustomMessage("");
                }
                contact.setPresence(presenceStatus);
                // The contact is persisted before the UI is pointed at it.
                contactDatabase.saveOrUpdate(contact);
                System.out.println("<<< onContactUpdated(" + contact.getName() + ", Presence=" + contact.presence.status + ")");
                client.ui.onContactSelected(contact);

            }

        } catch (Exception exception) {
            System.out.println("<<< " + client.accountId + ": BuddyStatusHandler: ERROR PROCESSING: " + keyedValue.value);
            exception.printStackTrace();
        }
    }
}

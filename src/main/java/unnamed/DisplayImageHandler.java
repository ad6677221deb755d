/*
 * Handles an incoming display-image message for either a contact or the signed-in user. When the
 * sender is a known contact and the message has a photo, the contact is saved, its icon is cached
 * under the lowercased sender and the UI is handed the contact. Otherwise, if the sender equals
 * the user's name followed by resource string 71, the image becomes the current icon and the view
 * is finished. Any exception is swallowed, so a failure stops the work at that step with no
 * report.
 */
package unnamed;

public final class DisplayImageHandler extends EventHandler {
    @Override
    public final void handle(final KeyedValue event) {
        try {
            final DisplayImageMessage displayImageMessage = (DisplayImageMessage)event.value;
            final XmppConnection connection = this.client.session;
            final ContactDatabase contactDb = this.client.contacts;
            final ContactIconCache iconCache = this.client.avatarCache;
            final String sender = displayImageMessage.from;
            System.out.println(new StringBuffer().append("DisplayImageChangedHandler sender  ").append(sender).toString());
            // Lookup and caching use the lowercased sender, while the self check below compares
            // against the raw sender.
            final Contact contact = contactDb.getContactByKey(sender.toLowerCase());
            final String type = displayImageMessage.type;
            System.out.println("++++++++1");
            // A known contact with no photo is not dropped here; it falls through to the self
            // check.
            if (contact != null && displayImageMessage.photo != null) {
                System.out.println("++++++Display image received for a buddy");
                final byte[] imageData = displayImageMessage.getImageData();
                System.out.println("++++++++4");
                contactDb.saveOrUpdate(contact);
                // The whole array is stored (offset 0, full length). A null array here throws, and
                // the catch below swallows it.
                iconCache.setIconByKey(sender.toLowerCase(), imageData, 0, imageData.length, contact.displayPrefs);
                final StringBuffer sb = new StringBuffer();
                sb.append("<<< onContactUpdated(").append(contact.getKey()).append(", DisplayImagePrefsHandler(").append(contact.displayPrefs);
                sb.append(")");
                System.out.println(sb.toString());
                this.client.ui.onContactSelected(contact);
                return;
            }
            else {
                // Case-sensitive comparison; any sender that is neither a known contact with a
                // photo nor the user is ignored.
                if (!new StringBuffer().append(connection.userName).append(ResourceStrings.getString(71)).toString().equals(sender)) {
                    return;
                }
                System.out.println("++++++Display image received for a SELF");
                final byte[] imageData;
                // Null data is only logged; finishView below still runs.
                if ((imageData = displayImageMessage.getImageData()) == null) {
                    System.out.println("imageData is null");
                }
                else {
                    iconCache.setCurrentIcon(imageData, 0, imageData.length, "123456");
                }
                this.client.ui.finishView();
            }
        }
        catch (Exception e) {}
    }
}

package unnamed;

/**
 * One conversation thread, kept by ContactStore. Recipients are contact names (Contact.getId()).
 */
public final class ChatEntry {

    public long threadId;
    public boolean multiRecipient;
    public Contact contact;
    private String[] recipients = new String[0];

    public ChatEntry() {
    }

    public final String[] getRecipients() {
        return recipients;
    }

    final void setRecipients(String[] recipients) {
        this.recipients = recipients;
        multiRecipient = recipients.length > 1;
    }

    /**
     * Nothing in this client makes group-chat threads.
     */
    public final boolean isGroupChat() {
        return false;
    }

    public final void setAddress(String address) {
        setRecipients(new String[] { address });
    }

    public final void setContact(Contact contact) {
        this.contact = contact;
    }
}

package unnamed;

/**
 * Tells the conversation list which chats show the network icon. Nothing reports typing to it in
 * this client, so no chat does.
 */
public final class TypingTracker {

    /**
     * @param addresses the thread's recipients joined with ','
     */
    public final boolean isTyping(String addresses) {
        return false;
    }
}

package unnamed;

/**
 * The pending chat of one sub-app (ContactData.pendingChat).
 */
public final class PendingChatState extends ChatState {
}

package unnamed;

/**
 * Chat side of an IM sub-app account (IMBaseApp). Nothing calls through this type.
 */
public interface ChatListener {
}

package unnamed;

/**
 * A chat waiting to be opened: the contact user name, and whether it is still pending.
 */
public class ChatState {
	public boolean pending;
	public String username;
}

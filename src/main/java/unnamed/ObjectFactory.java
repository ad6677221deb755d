package unnamed;

/**
 * Every create method ignores priority. Holder-backed methods return the same shared instance on
 * every call, while createValueSource and createConversationsView build a new one each time.
 */
public final class ObjectFactory extends Registry {

	public final AbstractEditForm createEditForm( int priority ) {
		return null;
	}
    
    public final BaseNotifier createNotifier( int priority ) {
        return PopupNotifierHolder.get();
    }
    
	public final Command2 createSettingsScreen( int priority ) {
		return CredentialsSettingsScreenHolder.get();
	}
    
    public final Command2 createChatScreen(int priority) {
        return ContactViewHolder.get();
    }
    
    public final ProfileStore createProfileStore(int priority) {
        return HistoryRecordHolder.get();
    }
    
    public final BuddyViewController createValueSource(int priority) {
        return new ValueSourceImpl();
    }
    
    public final ContactListScreen createContactListScreen(int priority) {
        return null;
    }
    
    public final ConversationsViewController createConversationsView( int priority ) {
        return new FieldOrderForm();
    }
}

package unnamed;

/**
 * Every create method ignores its id. Holder-backed methods return the same shared instance on
 * every call, while createValueSource and createConversationsView build a new one each time.
 */
public final class ObjectFactory extends Registry {

	public final AbstractEditForm createEditForm( int id ) {
		return null;
	}
    
    public final BaseNotifier createNotifier( int id ) {
        return PopupNotifierHolder.get();
    }
    
	public final Controller createSettingsScreen( int id ) {
		return CredentialsSettingsScreenHolder.get();
	}
    
    public final Controller createChatScreen(int id) {
        return ContactViewHolder.get();
    }
    
    public final ProfileStore createProfileStore(int id) {
        return HistoryRecordHolder.get();
    }
    
    public final BuddyViewController createValueSource(int id) {
        return new ValueSourceImpl();
    }
    
    public final ContactListScreen createContactListScreen(int id) {
        return null;
    }
    
    public final ConversationsViewController createConversationsView( int id ) {
        return new FieldOrderForm();
    }
}

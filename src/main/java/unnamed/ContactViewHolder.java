/*
 * Holds one ContactView created at class initialization; get returns that same instance.
 */
package unnamed;

public final class ContactViewHolder {

    private static final ContactView instance = new ContactView();
	
	private ContactViewHolder() {
	}
	
    public final static ContactView get() {
    	return instance;
    }

}

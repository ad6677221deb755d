package unnamed;

/**
 * FB's buddy list (Registry slot createValueSource). Rows keep what BuddyViewController gives
 * this account type: no row popup.
 */
public class ValueSourceImpl extends BuddyViewController {

	/** FB has the conversations list, reached by key 3 from here. */
	public void setType(int type) {
		appContext.contactsEnabled = true;
	}
}

/*
 * Holds one PopupNotifier created at class initialization; get returns that same instance.
 */
package unnamed;

public final class PopupNotifierHolder {

	private static final PopupNotifier instance = new PopupNotifier(10009);
	
	private PopupNotifierHolder() {
	}
	
    public final static PopupNotifier get() {
    	return instance;
    }

}

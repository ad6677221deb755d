package unnamed;

public final class PopupNotifierHolder {

	/**
	 * Created once when this class is initialized; get() always returns this instance.
	 */
	private static final PopupNotifier instance = new PopupNotifier();
	
	private PopupNotifierHolder() {
	}
	
    public final static PopupNotifier get() {
    	return instance;
    }

}

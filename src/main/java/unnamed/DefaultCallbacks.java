package unnamed;

/**
 * Default implementation of StatusCallbacks
 */
public class DefaultCallbacks implements StatusCallbacks {

    /**
     * Static and public, so one value is shared by every instance and any class may set it.
     */
    public static String fallbackTitle = null;

    public static String fallbackSubtitle = null;

    /**
     * @return 2 when the orientation is 0, else 1
     */
    public final int resolveLevel() {
    	// Starts at 1 and rises to 2 only for orientation 0; no other value is returned.
    	int result = 1;
    	
    	if( ScreenManager.getOrientation() == 0 ) {
    		++result;
    	}
    	
        return result;
    }

    /**
     * @return -1 value for unknown id
     */
    public final int unknownId() {
        // Final, like isSupported and codeFor, so subclasses cannot change these defaults.
        return -1;
    }

    /**
     * @return false by default
     */
    public final boolean isSupported() {
        return false;
    }

    /**
     * @param index 
     * @return -1 by default
     */
    public final int codeFor( int index ) {
        return -1;
    }

    /**
     * @return null by default
     */
    public String label() {
        // Non-final, so subclasses override only the values they supply.
        return null;
    }

    /**
     * @return null by default
     */
    public String subLabel() {
        return null;
    }

    /**
     * @return null by default
     */
    public String detail() {
        return null;
    }

    /**
     * @return null by default
     */
    public String title() {
        return null;
    }

    /**
     * @return null by default
     */
    public String summary() {
        return null;
    }

    /**
     * @return null by default
     */
    public String text() {
        return null;
    }

    /**
     * @return null by default
     */
    public String hint() {
        return null;
    }

    /**
     * @param selected ignored
     * @return 0 by default
     */
    public int flagValue( boolean selected ) {
        return 0;
    }

    /**
     * @return false by default
     */
    public boolean isEnabled() {
        return false;
    }

    /**
     * @return false by default
     */
    public boolean isVisible() {
        return false;
    }

    /**
     * @return false by default
     */
    public boolean isLocked() {
        return false;
    }

    /**
     * @return false by default
     */
    public boolean isSelected() {
        return false;
    }

    /**
     * @return false by default
     */
    public boolean isReady() {
        return false;
    }

    /**
     * @param complexity
     * @return 0 by default
     */
    public int levelFor( int complexity ){
        return 0;
    }

    /**
     * @param column
     * @return 0 by default
     */
    public int countFor( int column ) {
        return 0;
    }

    /**
     * @param column
     * @return 0 by default
     */
    public int indexFor( int column ) {
        return 0;
    }

    public final String getLocale() {
        return detail();
    }

    public final String getLanguage() {
        return detail();
    }

    public final String getModel() {
        return hint();
    }

    public final String getPrimaryNumber() {
        return title();
    }

    public final String getFallbackNumber() {
        return label();
    }

    public final String getSkuCode() {
        return summary();
    }

    public final boolean isSilent() {
        return isReady();
    }

    /**
     * There is no licence to find.
     */
    public final boolean hasValidLicense() {
        return false;
    }

    public final boolean isBlocked() {
        return false;
    }
    
}

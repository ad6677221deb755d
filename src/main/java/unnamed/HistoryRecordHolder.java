/*
 * Holds one HistoryRecord created at class initialization; get returns that same instance.
 */
package unnamed;

public final class HistoryRecordHolder {

	private static final HistoryRecord instance = new HistoryRecord( 10009 );
	
	private HistoryRecordHolder() {
	}
	
    public final static HistoryRecord get() {
    	return instance;
    }

}

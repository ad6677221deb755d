package unnamed;

/**
 * Runtime data of one IM sub-app (FB: 10009).
 */
public final class HistoryRecord extends ImContactData {
	public HistoryRecord(int id) {
		super(id);
	}
}

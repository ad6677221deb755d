package unnamed;

/**
 * Holds the screen shown for a sub-app in the background; refresh redraws it.
 */
public final class ScreenHolder {
	public Controller screen;

	public final void refresh() {
		if (screen != null) {
			screen.refresh();
		}
	}
}

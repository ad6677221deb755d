package unnamed;

/**
 * Callback for integer state values. The interface itself fixes no range for them.
 */
public interface StateListener {
	/**
	 * Called with a new state value.
	 * @param state The state value
	 */
    public void onEvent(int state);

}

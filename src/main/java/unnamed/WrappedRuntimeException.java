package unnamed;

/**
 * RuntimeException carrying an ErrorInfo
 */
public final class WrappedRuntimeException extends RuntimeException {
	/**
	 * internal cause 
	 */
	private ErrorInfo cause = null;

	/**
	 * @param cause 
	 */
	public WrappedRuntimeException(ErrorInfo cause) {
		// Built with no message, so getMessage falls back to the ErrorInfo text, or null when both
		// are absent.
		this.cause = cause;
	}

	/**
	 * @return exception message, else the cause's text
	 */
	public final String getMessage() {
		String ret = super.getMessage();
		
		if( ret != null ) {
			return ret;
		}
		
		return cause != null ? cause.toString() : null;
	}
	
	/**
	 * @return exception message, else the cause's text
	 */
	public final String toString() {
		return getMessage();
	}
	
}

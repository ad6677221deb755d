package com.bridatix.publics;

/**
 * Repeating timer task that rechecks visibility every 30 s while the app is hidden.
 */
public final class BaseMidlet$2 implements Runnable {
	public final BaseMidlet midlet;

	private BaseMidlet$2(final BaseMidlet midlet) {
		super();
		this.midlet = midlet;
	}

	public final void run() {

		midlet.checkVisibility();
	}

	/**
	 * The second argument is ignored.
	 */
	public BaseMidlet$2(final BaseMidlet midlet, final BaseMidlet$2 other) {

		this(midlet);
	}
}

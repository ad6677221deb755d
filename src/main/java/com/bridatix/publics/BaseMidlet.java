/*
 * MIDP lifecycle base for the app. The constructor publishes this midlet, a task timer and a
 * display controller through Settings, reads the umx- flags, picks right-to-left layout from the
 * locale, shows the splash and loads the debug level from MainProperties. On first start startApp
 * wires the screen manager and timer and runs initApp on a worker thread that sets Settings.ready;
 * later calls resume from pause. destroyApp and exitApp tear down only while ready, and
 * checkVisibility polls every 30 s while hidden.
 */
package com.bridatix.publics;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.BooleanStrings;
import unnamed.DebugLog;
import unnamed.DisplayController;
import unnamed.ImClient;
import unnamed.ItemBase;
import unnamed.MainMenu;
import unnamed.NotificationManager;
import unnamed.PropertyStore;
import unnamed.RecordStoreWrapper;
import unnamed.Refreshable;
import unnamed.ResolverHolder;
import unnamed.ScreenManager;
import unnamed.Settings;
import unnamed.TaggedValue;
import unnamed.TaskTimer;

public abstract class BaseMidlet extends MIDlet implements Refreshable {

	public ItemBase context = null;

	public MainMenu mainMenu;

	private static PropertyStore properties = null;

	public BaseMidlet() {
		Settings.midlet = this;
		Settings.timer = new TaskTimer();
		Display display = Display.getDisplay(this);
		Settings.display = DisplayController.forDisplay(display);

		// Each flag is true only when its property equals BooleanStrings.TRUE, so a missing
		// property reads as false.
		Settings.touchInput = BooleanStrings.TRUE.equals(Settings.midlet.getAppProperty("umx-touch"));
		BooleanStrings.TRUE.equals(Settings.midlet.getAppProperty("umx-qwerty"));
		Settings.debug = BooleanStrings.TRUE.equals(Settings.midlet.getAppProperty("umx-debug"));
		BooleanStrings.TRUE.equals(Settings.midlet.getAppProperty("umx-bundled-connect"));
		Settings.directEntry = BooleanStrings.TRUE.equals(Settings.midlet.getAppProperty("umx-direct-entry"));
		Settings.hiddenTextbox = BooleanStrings.TRUE.equals(Settings.midlet.getAppProperty("umx-hidden-textbox"));
		Settings.hiddenTextboxSecure = BooleanStrings.TRUE.equals(Settings.midlet.getAppProperty("umx-hidden-textbox-secure"));
		Settings.iconsEnabled = BooleanStrings.TRUE.equals(this.getAppProperty("umx-contact-icons"));
		BooleanStrings.TRUE.equals(Settings.midlet.getAppProperty("umx-flush-comet-poll"));
		Settings.noPlatformPrompt = BooleanStrings.TRUE.equals(Settings.midlet.getAppProperty("umx-no-prompt-for-plaform"));

		String locale = ResolverHolder.getResolver().getLocale();
		// Language prefixes ar, fa, he and ur, in any case, turn on right-to-left layout;
		// Settings.rtl is never cleared here.
		if (locale.substring(0, 2).equalsIgnoreCase("ar") || locale.substring(0, 2).equalsIgnoreCase("fa")
				|| locale.substring(0, 2).equalsIgnoreCase("he") || locale.substring(0, 2).equalsIgnoreCase("ur")) {
			Settings.rtl = true;
		}

		Settings.midlet.getAppProperty("umx-access-udp");

		// For this one device model the hidden textbox is forced off, whatever umx-hidden-textbox
		// said.
		if ("C3222DXJK1".equals(ResolverHolder.getResolver().getModel())) {
			Settings.hiddenTextbox = false;
		}

		Settings.pushSupported = false;
		System.out.println("no push");

		if (shouldShowSplash()) {
			
			context = createContext();
			Settings.display.setRoot(context);
		}

		/*
		 * Debug facilities
		 */

		properties = new PropertyStore("MainProperties", (short) 0);
		// The stored level is read before DebugLog's own level is written back and saved.
		DebugLog.remoteLevel = properties.readInt();
		properties.writeInt(DebugLog.readRemoteLevel());
		properties.save();
	}

	public abstract ItemBase createContext();

	public abstract boolean shouldShowSplash();

	public abstract void onSuspend();

	public void initApp() {
		// template method
	}

	public void onUpdate() {
		// template method
	}

	public abstract ImClient createScreen(int screenId);

	public final PropertyStore getProperties() {

		return properties;
	}

	private long hiddenSince = 0;

	private VisibilityCheck visibilityTask = null;

	/**
	 * Only transitions act: the first hidden call stamps hiddenSince, schedules VisibilityCheck
	 * every 30000 ms and posts tag 42; the first visible call after that clears the stamp, cancels
	 * the task and posts 41. Repeat calls in one state just return the flag, and any exception is
	 * swallowed with the value found so far returned.
	 */
	public final boolean checkVisibility() {
		boolean isVisible = false;
		try {
			Display display = Display.getDisplay(BaseMidlet.this);
			Displayable displayable = null;
			if (display != null) {
				displayable = display.getCurrent();
			}
			if (displayable != null) {
				isVisible = displayable.isShown();
			}
			if (!isVisible && hiddenSince == 0) {
				hiddenSince = System.currentTimeMillis();

				if (visibilityTask == null) {
					visibilityTask = new VisibilityCheck(this, null);
				}
				Settings.timer.scheduleRepeating(visibilityTask, 30000, 30000);

				NotificationManager.postNotification(new TaggedValue(42, BaseMidlet.this, null));
			} else if (isVisible && hiddenSince != 0) {

				hiddenSince = 0;

				if (visibilityTask != null) {
					Settings.timer.cancel(visibilityTask);
					visibilityTask = null;
				}
				NotificationManager.postNotification(new TaggedValue(41, BaseMidlet.this, null));
			}
		} catch (Exception e) {
		}
		return isVisible;
	}

	public final void showMainMenu() {

		if (mainMenu == null) {
			mainMenu = new MainMenu();
		}
		Settings.display.setRoot(mainMenu);
	}

	public final void destroyApp(final boolean unconditional) throws MIDletStateChangeException {

		// Under MIDP, throwing on a conditional request keeps the midlet running while exit is
		// blocked.
		if (!unconditional && Settings.exitBlocked) {
			throw new MIDletStateChangeException();
		}

		// Before the init thread sets ready, nothing is torn down.
		if (Settings.ready) {
			Settings.paused = false;
			shutdown();
		}
	}

	public final void pauseApp() {

		DebugLog.log("BaseMidlet.pauseApp setting Context.paused = true");

		Settings.paused = true;
		NotificationManager.postNotification(new TaggedValue(43, BaseMidlet.this, null));
	}

	public final void startApp() throws MIDletStateChangeException {

		DebugLog.log("entered BaseMidlet.startApp");

		// The platform calls startApp at launch and again after pauseApp; paused tells the two
		// apart.
		if (!Settings.paused) {

			checkPermission("javax.microedition.io.Connector.file.write");
			checkPermission("javax.microedition.io.Connector.file.read");

			ScreenManager.setListener(BaseMidlet.this);
			ScreenManager.setCallback(Settings.display);
			// The timer starts before initApp so tasks it schedules can run.
			Settings.timer.start();

			Thread initActionThread = new Thread("BaseMidlet.initActionThread") {

				public final void run() {
					try {
						initApp();
						ScreenManager.onStarted();
					} catch (Exception e) {
						DebugLog.logError("Exception in initActionThread: ", e);
					} finally {
						// Set even if initApp throws, so a later exit still runs shutdown.
						Settings.ready = true;
					}
				}
			};

			initActionThread.start();
		} else {

			DebugLog.log("BaseMidlet.startApp setting Context.paused = false");

			Settings.paused = false;
			NotificationManager.postNotification(new TaggedValue(44, BaseMidlet.this, null));

			Settings.display.resume();
		}
	}

	public final void exitApp() {

		try {
			Settings.closing = true;

			if (Settings.ready) {
				shutdown();
			}

		} catch (Throwable t) {
			DebugLog.log("Abnormal exit - throwable seen!");
		}

		DebugLog.log("Application over!");

		// Cleared here so a later destroyApp does not run shutdown again.
		Settings.ready = false;

		notifyDestroyed();
	}

	/**
	 * After the app data was wiped: the app ends, and starts clean next time (no shutdown, which
	 * would save the settings and lists again).
	 */
	public final void reset() {
		Settings.ready = false;
		exitApp();
	}

	private void shutdown() {

		Settings.closing = true;
		// Listeners get tag 46 and see closing before onSuspend tears down the session.
		NotificationManager.postNotification(new TaggedValue(46, BaseMidlet.this, null));

		onSuspend();

		properties.close();

		Settings.display.setRoot(null);

		DebugLog.log("Forcing bridaTix databases closed.");
		RecordStoreWrapper.closeAllStores();

		/*
		 * Shutdown remote logger
		 */
		DebugLog.shutdown();
		TaskTimer.stopAll();

		// Wait until 5 seconds have passed since shutdownStart
		while (System.currentTimeMillis() - Settings.shutdownStart < 5000) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException ie) {
				DebugLog.logException(ie);
			}
		}

		Settings.ready = false;
	}

	public final void setUrl(final String url) {
		this.url = (url != null) ? url : "";
	}

	public String url = "";

	public final void launchUrl() {

		openUrl(false);
	}

	/**
	 * Empty url does nothing. Under MIDP, platformRequest returns true when the midlet must exit
	 * for the request to proceed, so it exits then, or always with forceQuit;
	 * ConnectionNotFoundException leaves the app running.
	 */
	public final void openUrl(final boolean forceQuit) {
		if (url.length() > 0) {
			try {
				boolean succeeded = platformRequest(url);
				if (succeeded || forceQuit) {
					exitApp();
				}
			} catch (ConnectionNotFoundException exception) {
			}
		}
	}

	/**
	 * Timer task that re-runs checkVisibility; the second constructor argument is ignored.
	 */
	private static final class VisibilityCheck implements Runnable {
		public final BaseMidlet midlet;

		private VisibilityCheck(final BaseMidlet midlet) {
			this.midlet = midlet;
		}

		public final void run() {

			midlet.checkVisibility();
		}

		public VisibilityCheck(final BaseMidlet midlet, final VisibilityCheck other) {

			this(midlet);
		}
	}
}

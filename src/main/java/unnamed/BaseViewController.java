package unnamed;

/**
 * Base of the list screens (buddy list, conversations): title bar with the profile button 211 and
 * an icon on the right, a status line under it, the list (added by the subclass) and the soft-key
 * bar. The left soft key runs updateMenuState (options popup 112), the right one onItemSelected.
 */
public abstract class BaseViewController extends Screen implements ActionListener,
		NotificationObserver, NavigableScreen, OptionsHost {

	public int appType, viewType;
	public Account model, app;
	public ContactData appContext, dataSource;
	public int topOffset, scrollOffset, currentTimerId;
	public boolean editMode;
	public ButtonView leftSoftKey, rightSoftKey;
	private Widget titleBar;
	private TriButtonBar softKeys;
	private TextItem statusLine;
	private AutoSuggestPopup menu;

	public void setViewType(int type) {
		appType = viewType = type;
		model = app = Account.findById(type);
		appContext = dataSource = (ContactData) Registry.getContactData(type);
		setType(type);
	}

	public void setType(int type) {
	}

	public Widget getRootView() {
		if (owner == null) {
			Widget root = new Widget() {
				public void doLayout() {
					layoutChildren(this);
					super.doLayout();
				}
			};
			root.controller = this;
			owner = root;
			setupViews();
			root.bringToFront(softKeys);
		}
		return (Widget) owner;
	}

	public final Widget getContainer() { return getRootView(); }
	public final Widget getContentView() { return getRootView(); }

	public void prepare() {
		getRootView();
	}

	public boolean setupViews() {
		Widget root = (Widget) owner;
		titleBar = new Widget();
		titleBar.imageId = 66;
		titleBar.setMode(2);
		root.addChild(titleBar);
		leftSoftKey = new ButtonView();
		leftSoftKey.componentId = 211;
		leftSoftKey.setListener(this);
		rightSoftKey = new ButtonView();
		titleBar.addChild(leftSoftKey);
		titleBar.addChild(rightSoftKey);
		statusLine = new TextItem();
		softKeys = new TriButtonBar(this);
		root.addChild(softKeys);
		return true;
	}

	public void layoutChildren(Widget root) {
		int w = root.getWidth(), h = root.getHeight(), t = getTitleBarHeight();
		titleBar.setBounds(0, 0, w, t);
		leftSoftKey.setBounds(0, 0, t, t);
		rightSoftKey.setBounds(w - t, 0, t, t);
		scrollOffset = 52;
		softKeys.setBounds(0, h - scrollOffset, w, scrollOffset);
	}

	public final int getTitleBarHeight() { return 30; }
	public final int getSoftKeyHeight() { return getTitleBarHeight(); }

	/** Shows text in a line of the given height under the offset topOffset (the title bar). */
	public final void showStatusMessage(String text, int height) {
		statusLine.setText(text);
		statusLine.setBounds(0, topOffset, getRootView().getWidth(), height);
		getRootView().addChild(statusLine);
	}

	public final void showMessage(String text, int height) { showStatusMessage(text, height); }

	public final void hideStatusMessage() {
		statusLine.removeFromParent();
	}

	public final void relayout() { hideStatusMessage(); }

	public final void setLeftButton(int id) {
		if (id < 1000)
			softKeys.configureFirstButton("", -1);
		else
			softKeys.setLabel(id);
	}

	public final void setRightButton(int id) {
		if (id < 1000)
			softKeys.configureThirdButton("", -1);
		else
			softKeys.setRightLabelId(id);
	}

	public final void showLeftButton(int id) { setLeftButton(id); }
	public final void setLeftLabel(int id) { setLeftButton(id); }
	public final void setMenuIds(int id) { setLeftButton(id); }
	public final void showRightButton(int id) { setRightButton(id); }
	public final void setRightLabel(int id) { setRightButton(id); }
	public final void setSoftKeyCount(int id) { setRightButton(id); }

	/** Soft-key labels; the conversations list names this hook updateMenu. */
	public void refreshView() { updateMenu(); }

	public void updateMenu() {
	}

	public void registerListeners() {
		refreshView();
	}

	public void unregisterListeners() {
		finishActivity();
	}

	public boolean present() {
		registerListeners();
		return super.present();
	}

	public boolean hide() {
		unregisterListeners();
		return super.hide();
	}

	public void refresh() {
		getRootView().requestLayout();
		getRootView().invalidate();
	}

	public final void reloadData() { refresh(); }

	public int[] getMenuIds() {
		return null;
	}

	/** Left soft key: the options popup 112 with getMenuIds(). */
	public void updateMenuState() {
		int[] ids = getMenuIds();
		if (ids != null) {
			menu = new AutoSuggestPopup(null, this, ids, null, 1);
			menu.componentId = 112;
			menu.show(getRootView(), getRootView().getHeight() / 4);
		}
	}

	/** Right soft key. */
	public void onItemSelected() {
	}

	/** Closes the options popup if it is open. */
	public void finishActivity() {
		if (menu != null)
			menu.close();
	}

	public void setActive(boolean value) {
		editMode = value;
	}

	public boolean handleKey(int key, int type) { return onKeyEvent(key, type); }

	/** Soft keys 5 (left) and 6 (right); the conversations list overrides this name. */
	public boolean onKeyEvent(int key, int type) {
		if (type == 5)
			updateMenuState();
		else if (type == 6)
			onItemSelected();
		else
			return false;
		return true;
	}

	public void onChange(Widget w) {
		if (w == softKeys.firstButton)
			updateMenuState();
		else if (w == softKeys.thirdButton)
			onItemSelected();
	}

	public void onMenuSelected(AutoSuggestPopup popup, int id) {
	}

	public void onDialogResult(AlertDialog dialog, int id) {
	}

	public void onEvent(TaggedValue value) {
	}

	public void showScreen(Controller screen) {
		if (screen != null) // the add-contact form is null on FB
			ScreenManager.getInstance().show(screen);
	}

	public final void pushScreen(Controller screen) { showScreen(screen); }

	public void showDefault() {
		ScreenManager.getInstance().goBack();
	}

	/** Sign out (1016), then the sign-in screen. */
	public final void signOut() {
		appContext.getClient().signOut();
		ScreenManager.getInstance().replace(Registry.getSettingsScreen(appType));
	}

	public final void closeView() { signOut(); }

	/** Exit (1008). */
	public final void closeScreen(NavigableScreen screen) {
		Settings.midlet.exitApp();
	}

	public final void showOptions(OptionsHost host) { closeScreen(null); }

	public final void cancelTimer(int id) {
		Settings.timer.cancel((StateListener) this, id);
	}

	/** Ends the wait for a connection and its timer. */
	public final void stopTimer() {
		cancelTimer(1023);
		appContext.connecting = false;
	}
}

/*
 * Runs the roster screen. setupViews adds a grouped TableView, and its data callbacks
 * (numberOfSections, numberOfRows, cellForRow, titleForSection) read groups and contacts from the
 * model. layoutChildren fits the table under the title bar. registerListeners and
 * unregisterListeners add and remove the same four model notification kinds and the notifier
 * listener, and onEvent redraws the table as notifications arrive. Row option buttons, menu picks
 * and dialog answers arrive through onChange, onMenuSelected and onDialogResult, which share
 * selectedBuddy and statusFormatter, filled by updateSelection or onChange. Which menus, titles
 * and actions apply depends on appType and on Settings.isLoading.
 */
package unnamed;

import java.util.Vector;

/**
 * Controller for handling buddy list data.
 */
public class BuddyViewController extends BaseViewController implements
		CellRenderer, ActionListener, ItemSelectionListener, NotificationObserver,
		DataSourceListener, StateListener {

	/**
	 * Component id of the roster table; every method that needs the table looks it up in the view
	 * tree with this id instead of keeping a field.
	 */
	private final static int TBLID_BUDDYLIST = 302;
	/**
	 * Dialog component ids; onDialogResult tells the delete and block confirmations apart by them.
	 */
	private final static int FORMID_CONFIRMDELETE = 303;
	private final static int FORMID_CONFIRMBLOCK = 304;
	private final static int PRIMARYBTNID_LEFT = 211;
	private final static int BTNID_KEYBOARD_OPTION = 8127644;
	private final static int BTNID_EXIT = 1008; // exit app
	private final static int BTNID_PREFERENCES = 1013; // settings view controller
	private final static int BTNID_SIGNOUT = 1016; // sign out
	private final static int BTNID_OPENSTATUS = 1021; // status screen
	private final static int BTNID_CONNECT = 1022; // connect client
	private final static int BTNID_SETTINGS = 1026; // settings screen
	private final static int BTNID_CHAT = 1027; // chat with selected buddy
	private final static int BTNID_BLOCK = 1032;
	private final static int BTNID_UNBLOCK = 1033;
	private final static int BTNID_MYPROFILE = 1037;
	private final static int BTNID_REMOVE = 1052;
	private final static int BTNID_DIALOG_OK = 1074;
	/**
	 * Timer id of the connect wait: scheduled once at startup in registerListeners, cancelled when
	 * the user connects, and answered in onEvent(int).
	 */
	private final static int TIMERID_CONNECT_PENDING = 1023;
	private final static int ENTP_GROUPS = 10001;
	private final static int ENTP_CONTACTS = 10005;
	private final static int ENTP_FRIENDS = 10007;
	/**
	 * Counts key events of type 2 in handleKey; unknown types reset it, and in debug mode it wraps
	 * back to 0 once it passes 10.
	 */
	private int tapCount = 0;

	/**
	 * Soft-menu id sets handed out by getMenuIds: this one while Settings.isLoading, the others by
	 * app type, whether a row is selected and whether the selected contact is blocked.
	 */
	private static final int[] loadingButtonIds = { BTNID_CONNECT,
			BTNID_PREFERENCES, BTNID_SIGNOUT, BTNID_EXIT };

	private static final int[] selectedButtonIds = { BTNID_MYPROFILE,
			BTNID_OPENSTATUS, BTNID_REMOVE, BTNID_SETTINGS, BTNID_CONNECT,
			BTNID_PREFERENCES, BTNID_SIGNOUT, BTNID_EXIT };

	private static final int[] buddyOnlineButtonIds = { BTNID_MYPROFILE,
			BTNID_OPENSTATUS, BTNID_BLOCK, BTNID_REMOVE, BTNID_SETTINGS,
			BTNID_CONNECT, BTNID_PREFERENCES, BTNID_SIGNOUT, BTNID_EXIT };

	private static final int[] unselectedButtonIds = { BTNID_MYPROFILE,
			BTNID_OPENSTATUS, BTNID_SETTINGS, BTNID_CONNECT,
			BTNID_PREFERENCES, BTNID_SIGNOUT, BTNID_EXIT };

	private static final int[] emptyButtonIds = { BTNID_MYPROFILE,
			BTNID_OPENSTATUS, BTNID_SETTINGS, BTNID_CONNECT,
			BTNID_PREFERENCES, BTNID_SIGNOUT, BTNID_EXIT };

	/**
	 * Returned for a selected blocked contact, so it offers unblock in the slot where
	 * buddyOnlineButtonIds offers block.
	 */
	private static final int[] onlineBuddyButtonIds = { BTNID_MYPROFILE,
			BTNID_OPENSTATUS, BTNID_UNBLOCK, BTNID_REMOVE, BTNID_SETTINGS,
			BTNID_CONNECT, BTNID_PREFERENCES, BTNID_SIGNOUT, BTNID_EXIT };

	/**
	 * Row popup menus built in setupViews; onChange shows secondaryMenu for blocked contacts and
	 * primaryMenu otherwise, and both stay null for app types setupViews does not handle.
	 */
	public AutoSuggestPopup primaryMenu = null;
	public AutoSuggestPopup secondaryMenu = null;

	/**
	 * The two contact menus differ only in their last entry, block versus unblock, matching the
	 * selected contact's blocked flag.
	 */
	private final static int[] contactMenuIds = { 1056, BTNID_CHAT,
			BTNID_REMOVE, BTNID_BLOCK };

	private final static int[] contactMenuIdsAlt = { 1056, BTNID_CHAT,
			BTNID_REMOVE, BTNID_UNBLOCK };

	private final static int[] groupMenuIds = { 1056, BTNID_CHAT,
			BTNID_REMOVE };

	/**
	 * Contact that menu and dialog actions apply to, set by updateSelection from the focused row
	 * or by onChange from the tapped row; openChatWithSelected needs it and statusFormatter both
	 * non-null.
	 */
	public Contact selectedBuddy = null;
	public TextStyler statusFormatter = null;

	/**
	 * Builds the table once, with this controller as both its delegate and data source, and
	 * creates the row menus; returns true whatever happens after the base setup.
	 */
	public boolean setupViews() {

		super.setupViews();

		Widget widget = getRootView();

		// setup table view
		TableView tableView = new TableView(this, this);
		tableView.componentId = TBLID_BUDDYLIST;
		tableView.setBackgroundColor(0xFFFFFF);
		tableView.borderStyle = -1;
		tableView.textWrap = true;
		tableView.backgroundColor = 0xAAAAAA;
		tableView.setBorder(0xFFFFFF, (byte) -1);

		// The table asks this controller for cells, counts and titles, so those callbacks run
		// against the model from here on.
		tableView.buddySource = this;
		tableView.autoFocus = false;

		Widget footerRow = null;
		footerRow = new Widget();
		footerRow.setBackground(0xFFFFFF, (byte) -1);
		// Empty footer row; layoutChildren later sizes it to scrollOffset high.
		tableView.footerRow = footerRow;

		widget.addChild(tableView);

		// Only the contacts and groups app types get row menus.
		if (appType == ENTP_CONTACTS) {
			this.primaryMenu = new AutoSuggestPopup(null, this, contactMenuIds,
					null, 1);
			this.secondaryMenu = new AutoSuggestPopup(null, this,
					contactMenuIdsAlt, null, 1);
		} else if (appType == ENTP_GROUPS) {
			this.primaryMenu = new AutoSuggestPopup(null, this, groupMenuIds,
					null, 1);
			// Group menus have no blocked variant, so secondaryMenu points to the same popup and
			// onChange can show either one.
			this.secondaryMenu = this.primaryMenu;
		}
		return true;

	}

	/**
	 * Sets the soft keys: while loading, the defaults 1 and 2; otherwise the right key becomes the
	 * chat button when the focused row is a contact, and 2 when it is anything else or the table
	 * is absent.
	 */
	public void refreshView() {

		if (Settings.isLoading) {
			showLeftButton(1);
			showRightButton(2);
		} else {
			setLeftButton(1118);
			int nextFocusButton = 2;
			TableView tableView = (TableView) getRootView().findById(
					TBLID_BUDDYLIST);
			if (tableView != null) {
				TableCell cell = tableView.getFocusedItem();
				if (cell instanceof ContactItem) {
					nextFocusButton = BTNID_CHAT;
				}
			}
			setRightButton(nextFocusButton);
		}
	}

	public final void layoutChildren(Widget parent) {
		super.layoutChildren(parent);

		// retrieve root frame and header height
		Rect rootFrame = parent.getBounds();
		int headerHeight = getTitleBarHeight();

		// layout tableview
		TableView tableView = (TableView) parent
				.findById(TBLID_BUDDYLIST);
		if (tableView != null) {
			// The table takes the full width and the height below the title bar; for a 240x320
			// root with a 30-pixel header it gets origin (0,30) and size 240x290.
			Rect cellFrame = tableView.getBounds();
			cellFrame.origin.x = 0;
			cellFrame.origin.y = headerHeight;
			cellFrame.size.width = rootFrame.size.width;
			cellFrame.size.height = rootFrame.size.height - headerHeight;
			tableView.setBounds(cellFrame);

			// find footer row, and set bounds
			Widget footerRow = tableView.footerRow;
			if (footerRow != null) {
				// The footer height follows scrollOffset, and scrollTo below applies the same
				// offset.
				footerRow.setSize(rootFrame.size.width, scrollOffset);
			}

			// apply scroll position
			tableView.scrollTo(scrollOffset);
		}

		// Content starts below the title bar; refreshBuddyViewState sets this again when the
		// roster is empty.
		topOffset = headerHeight;

		// Re-invalidates the table and shows or hides the empty-roster message on every layout
		// pass.
		refreshBuddyViewState();
	}

	/**
	 * Runs when the screen becomes visible; unregisterListeners undoes each registration made
	 * here, so a new observer must be added to both.
	 */
	public final void registerListeners() {
		System.out
				.println("***************alexm viewWillAppear***************");

		// Leaves the timer running only while a connection is under way.
		if (!appContext.connecting)
			stopTimer();

		super.registerListeners();

		// set when a pending chat gets resumed
		boolean chatResumed = false;

		// no contacts yet on startup: schedule the connect timer
		if (((IMBaseApp) model).createContacts().size() == 0
				&& SignInScreen.startupEnabled) {
			// Clearing the flag makes this scheduling happen once per startup; consumeAutoRefresh
			// then also sees it as cleared.
			SignInScreen.startupEnabled = false;

			appContext.connecting = true;
			cancelTimer(TIMERID_CONNECT_PENDING);
			// Any earlier connect timer is cancelled first, so at most one is pending; 900000 ms
			// is 15 minutes.
			Settings.timer.schedule(this,
					TIMERID_CONNECT_PENDING, 900000L); // 15 minutes
		}

		leftSoftKey.setIcon(47, 0);
		rightSoftKey.setIcon(43, 0);

		// adjust buddyview for signin/signout
		refreshBuddyViewState();
		NotificationManager.addObserver(this, 22, (IMBaseApp) model);
		NotificationManager.addObserver(this, 23, model);
		NotificationManager.addObserver(this, 26, model);
		NotificationManager.addObserver(this, 45, model);

		// check for pending chat activity to resume
		BaseNotifier cl = Registry.getNotifier(appType);
		cl.addListener(this);
		ChatState session = appContext.pendingChat;
		// appContext.pendingChat is read without a null check, so it must be set before the screen
		// appears; the chat is resumed only if the model still holds one for that user.
		if (session.pending) {
			String username = session.username;
			// if chat wasn't started yet, manually start notify chat from here
			if (((IMBaseApp) model).hasPendingChat(username)) {
				stopTimer();
				chatResumed = true;
				// clear the chat view and then load chat form
				String threadID = ((IMBaseApp) model)
						.getThreadId(username);

				// The chat screen is cleared and pointed at the stored thread before it is pushed,
				// so it shows that conversation and not the previous one.
				Screen aForm = Registry.getChatScreen(appType);
				((ContactView) aForm).reset();
				((ContactView) aForm).openThread(threadID);
				pushScreen(aForm);
			}
		}

		// The timer is stopped again after a resumed chat, because the first stop only ran when
		// not connecting.
		if (chatResumed || !appContext.connecting) {
			stopTimer();
		}
	}

	/**
	 * Mirror of registerListeners: the same notification kinds, the notifier for the current
	 * appType, and the timer.
	 */
	public final void unregisterListeners() {
		super.unregisterListeners();
		// remove app as observer for notifications
		NotificationManager.removeObserver(this, 22, (IMBaseApp) model);
		NotificationManager.removeObserver(this, 23, model);
		NotificationManager.removeObserver(this, 26, model);
		NotificationManager.removeObserver(this, 45, model);

		BaseNotifier m = Registry.getNotifier(appType);
		m.removeListener(this);

		stopTimer(); // kill timer
		System.out
				.println("***************alexm viewWillDisAppear***************");
	}

	public final void refreshData() {
		// Only reloads the table data.
		reloadData();
	}

	// Fetches tableView cell with buddy list data
	public final Widget getBuddyCell() {
		// Returns null while loading, so callers must handle a missing table.
		if (!Settings.isLoading) {
			return getContentView()
					.findById(TBLID_BUDDYLIST);
		} else {
			return null;
		}
	}

	/**
	 * Retrieves timer disable flag, resets flag
	 */
	public final boolean consumeAutoRefresh() {
		// Returns true once right after startup and clears the flag; after that the answer comes
		// from the model, which must be of the cast type or a ClassCastException is thrown.
		if (SignInScreen.startupEnabled) {
			SignInScreen.startupEnabled = false;
			return true;
		}
		boolean disableRefresh = ((FacebookApp) model)
				.isRefreshDisabled();
		return disableRefresh;
	}

	// BEGIN DATA RENDERER METHODS

	/**
	 * Responsible for actual buddy list display. Returns a cell (cached or
	 * new) filled with the buddy for the given row, or null if there is none.
	 * */
	public final TableCell cellForRow(TableView onTable, int groupIndex,
			int rowIndex) {
		// One cell named buddyCell is looked up in the table and reused for every row, and created
		// on first need; its selected flag takes consumeAutoRefresh, so only the first row
		// rendered after startup can see the startup flag.
		ContactItem cz = (ContactItem) onTable.findItemByName("buddyCell");

		if (cz == null) { // create Cell for first time
			cz = new ContactItem("buddyCell", this);
		}

		// mark cell as selected, or initial cell
		cz.selected = consumeAutoRefresh();
		// lookup actual buddy model for row and send to cell
		ContactGroup group = null;
		if (((IMBaseApp) model) != null
				&& (group = ((IMBaseApp) model).roster.getGroup(
						groupIndex)) != null) {
			Vector buddyIndeces = group.getMemberIds();

			Contact cb;
			// A row past the end of the member list gets a placeholder contact named by resource
			// string 1023 instead of failing.
			if (buddyIndeces != null && rowIndex < buddyIndeces.size()) {
				int buddyID = ((Integer) buddyIndeces.elementAt(rowIndex))
						.intValue();
				ContactDatabase cdb = ((IMBaseApp) model)
						.createContacts();
				cb = cdb.getContactById(buddyID);
			} else {
				cb = new Contact();
				cb.setName(ResourceStrings.get(1023));
			}
			cz.session = ((IMBaseApp) model);
			cz.contactInfo = Registry.getContactData(appType);
			// Returns null when the group is missing or the contact database has no entry for the
			// id.
			if (cb != null) {
				cz.setContact(cb);
				return cz;
			}
		}

		return null;
	}

	/**
	 * Determines row height
	 */
	public final int rowHeight(TableView view, int groupIndex,
			int rowIndex) {
		// Fixed height for every row.
		return 43;
	}

	/**
	 * returns number of rows in group
	 * 
	 * @return integer
	 */
	public final int numberOfRows(TableView view, int groupIndex) {
		// Counts online members; if there are none and the model is dirty, it counts all members
		// instead. For example, 0 online and 5 members gives 5 when dirty and 0 when not.
		int rowCount = 0;
		ContactGroup group = null;
		if (((IMBaseApp) model) != null
				&& (group = ((IMBaseApp) model).roster.getGroup(
						groupIndex)) != null) {
			Vector buddyIndeces = group.getOnlineIds();
			if (buddyIndeces != null) {
				rowCount = buddyIndeces.size();
			}
			if (rowCount == 0) {
				if (((IMBaseApp) model).isDirty()) {
					buddyIndeces = group.getAllIds();
					rowCount = buddyIndeces.size();
				}
			}
		}
		return rowCount;
	}

	/**
	 * gets number of groups in table
	 * 
	 * @return integer
	 */
	public final int numberOfSections(TableView view) {
		// Never below 1, so the table keeps one section while the model is null or the roster has
		// no groups.
		int groupCount = 1;
		if (((IMBaseApp) model) != null) {
			GroupDatabase roster = ((IMBaseApp) model).roster;
			groupCount = roster.getGroupCount();
		}
		return Math.max(groupCount, 1);
	}

	/**
	 * sets group header text
	 * 
	 * @return String
	 */
	public String titleForSection(TableView tableView, int groupIndex) {
		// The title is the group name followed by " (excluded/total)"; 3 counted and 2 excluded
		// gives " (2/5)". The name is truncated to the section width minus the count's width, so
		// with 200 px and a 40 px count it gets 160 px.
		String groupTitle = null;
		ContactGroup group = null;
		if (((IMBaseApp) model) != null
				&& (group = ((IMBaseApp) model).roster.getGroup(
						groupIndex)) != null) {

			int connectedCount = ((IMBaseApp) model)
					.createContacts().countContacts(group);
			int unconnectedCount = ((IMBaseApp) model)
					.createContacts().countExcluded(group);
			String kountString = StringUtils.formatPlaceholders(" (%s/%s)", new String[] {
					String.valueOf(unconnectedCount),
					String.valueOf(unconnectedCount + connectedCount) });

			int kountWidth = TextRenderer.stringWidth(kountString,
					tableView.getHeaderFont());
			int maxWidth = tableView.getSectionWidth(groupIndex);
			String titleString = "";
			if (appType == ENTP_FRIENDS) {
				String language = ResolverHolder.getResolver().getLanguage();
				// Needs a language code of at least two characters; English locales show a fixed
				// "Friends" title and other locales the group name.
				String loc = language.substring(0, 2);
				if (loc.equals("en"))
					titleString = TextRenderer.truncate("Friends",
							maxWidth - kountWidth, 1,
							tableView.getHeaderFont());
				else
					titleString = TextRenderer.truncate(group.name,
							maxWidth - kountWidth, 1,
							tableView.getHeaderFont());
			} else {
				titleString = TextRenderer.truncate(group.name, maxWidth
						- kountWidth, 1,
						tableView.getHeaderFont());
			}

			groupTitle = new StringBuffer(String.valueOf(titleString))
					.append(kountString).toString();
		}

		return groupTitle;
	}

	/**
	 * Determines row type; all rows share one type.
	 * 
	 * @return integer
	 */
	public final int rowType(TableView view, int groupIndex, int rowIndex) {
		// Single row type for all rows.
		return -1;
	}

	/**
	 * Makes the buddy of the given cell the current contact and opens the
	 * chat screen, resetting it when the chat entry changes.
	 */
	public final void didSelectRow(TableCell cz, TableView onTable,
			int groupIndex, int rowIndex) {
		// update view caches
		if (cz != null && cz instanceof ContactItem) {
			// Ignored unless the cell is a ContactItem with a contact, a chat screen exists for
			// the app type and the contact has an id.
			Contact buddy = ((ContactItem) cz).contact;
			if (buddy != null) {
				Screen aForm = Registry.getChatScreen(appType);
				if (aForm != null) {
					ChatEntry chatEntry = null;
					String buddyID = buddy.getId();
					if (buddyID != null) {
						// get chat entry if buddy has pending chat
						chatEntry = ((IMBaseApp) model)
								.getThreads().findChat(buddyID);

						// only keep the chat view if both entries exist and
						// are the same
						if (appContext.activeChat != null
								&& chatEntry != null) {
							// Reached only when both entries exist: the chat view is reset when
							// their thread ids differ and kept when they match, while a missing
							// entry on either side resets it.
							if (appContext.activeChat != null
									&& chatEntry != null
									&& appContext.activeChat.threadId != chatEntry.threadId) {
								((ContactView) aForm).reset();
							}
						} else {
							((ContactView) aForm).reset();
						}

						// Current contact and active chat are updated before the push so the chat
						// screen sees the new pair; activeChat becomes null when the buddy has no
						// chat.
						appContext.setContact(buddy);
						appContext.activeChat = chatEntry;
						pushScreen(aForm);
					}
				}
			}
		}
	}

	/**
	 * Fixed header height for every section.
	 */
	public final int headerHeight(TableView view, int section) {
		return 30;
	}

	// END DATA RENDERER METHODS

	// BEGIN ACTION LISTENER METHODS
	public final void onChange(Widget widget) {
		// While connecting, the profile button does nothing, but the row option button still opens
		// the popup; any exception here is printed and swallowed.
		super.onChange(widget);
		try {
			if (!appContext.connecting) {
				if (widget == getRootView().findById(PRIMARYBTNID_LEFT)) {
					System.out
							.println("kim lee getting myprofile controller");
					pushScreen(Registry
							.getProfileScreen(appType));
				} else if ((widget.componentId == BTNID_KEYBOARD_OPTION)) {
					// The option button sits two levels below its row, so the grandparent is the
					// ContactItem whose contact becomes the selection.
					Widget abp = widget.parent.parent;
					if (abp != null && abp instanceof ContactItem) {
						this.selectedBuddy = ((ContactItem) abp).contact;
						this.statusFormatter = ((IMBaseApp) model).statusFormatter;
						if (this.selectedBuddy.blocked) {
							// The menu is shown at a quarter of the root view's height.
							this.secondaryMenu.show(getRootView(), getRootView()
									.getHeight() / 4);
						} else {
							this.primaryMenu.show(getRootView(), getRootView()
									.getHeight() / 4);
						}
					}
				}
			} else {

				if (widget == getRootView().findById(PRIMARYBTNID_LEFT)) {
					// profile is not opened while connecting
				} else if ((widget.componentId == BTNID_KEYBOARD_OPTION)) {
					Widget abp = widget.parent.parent;
					if (abp != null && abp instanceof ContactItem) {
						this.selectedBuddy = ((ContactItem) abp).contact;
						this.statusFormatter = ((IMBaseApp) model).statusFormatter;
						if (this.selectedBuddy.blocked) {
							this.secondaryMenu.show(getRootView(), getRootView()
									.getHeight() / 4);
						} else {
							this.primaryMenu.show(getRootView(), getRootView()
									.getHeight() / 4);
						}
					}
				}

			}
		} catch (Exception e) {
			System.out
					.println(" kim lee Exception in BuddyViewController ");
			e.printStackTrace();
		}
	}

	public void openContactsScreen() {
		pushScreen(Registry.getContactsScreen(appType));
	}

	public final void openStatusScreen() {
		pushScreen((StatusScreen) Registry.getStatusScreen(appType));
	}

	public void openSettings() {
		pushSettingsScreen();
	}

	public final void onItemSelected() {
		// List selection opens a chat with the focused contact.
		openChatWithSelected();
	}

	// BEGIN BUDDY EVENT HANDLING

	private void applyBuddyAction(boolean remove) {

		// Refreshes the selection from the table except for the friends type, which keeps the one
		// set from the row button.
		if (appType != ENTP_FRIENDS) {
			updateSelection();
		}
		if (this.selectedBuddy != null) {
			switch (appType) {
			case ENTP_GROUPS:
				// Groups are removed by the contact's first group id, so the array must have at
				// least one element.
				String groupId = selectedBuddy.getGroupIds()[0];
				if (groupId != null) {
					((IMBaseApp) model).roster
							.removeGroup(groupId);
					appContext.getClient();
					return;
				}
				break;

			case ENTP_CONTACTS:
				appContext.getClient();
				return;

			case ENTP_FRIENDS:
				appContext.getClient();
				break;
			}
		}
	}

	/**
	 * Dispatches soft-menu and popup picks by button id; unlisted ids do nothing after the base
	 * handler.
	 */
	public final void onMenuSelected(AutoSuggestPopup menuForm,
			int buttonId) {
		super.onMenuSelected(menuForm, buttonId);
		System.out.println("buttonId " + buttonId);

		switch (buttonId) {

		case BTNID_EXIT:
			System.out
					.println(" im am exit from buddyview controller.java");
			closeScreen(this);
			break;

		case BTNID_PREFERENCES:
			pushScreen(Registry
					.getPreferencesScreen(appType));
			break;
		case BTNID_SIGNOUT:
			System.out
					.println("  i m in signout case of buddyviewcontroller");
			signOut();
			break;
		case BTNID_OPENSTATUS:
			pushScreen((StatusScreen) Registry.getStatusScreen(appType));
			break;
		case BTNID_CONNECT: {
			// Starts the connection, marks the context as connecting (which changes onChange and
			// onEvent), and drops the pending connect timer.
			ImClient cl = appContext.getClient();
			cl.connect(true);
			appContext.connecting = true;
			cancelTimer(TIMERID_CONNECT_PENDING);
		}
			break;
		case BTNID_SETTINGS:
			pushSettingsScreen();
			break;
		case BTNID_CHAT:
			// While loading, updateSelection keeps the previous selection, so the chat opens with
			// the last selected contact, if any.
			if (Settings.isLoading) {
				openChatWithSelected();
			} else if (selectedBuddy != null) {
				openChatWithSelected();
			}
			break;
		case BTNID_BLOCK: {
			ImClient cl = Registry.getContactData(appType)
					.getClient();
			// Acts on selectedBuddy, which must be set, through the client of the app type's
			// contact data, and only when the blocked flag disagrees with the action.
			if (!selectedBuddy.blocked) {
				cl.block(selectedBuddy);
			}
		}
			break;
		case BTNID_UNBLOCK: {
			ImClient cl = Registry.getContactData(appType)
					.getClient();
			if (selectedBuddy.blocked) {
				cl.unblock(selectedBuddy);
			}
		}
			break;
		case BTNID_MYPROFILE:
			pushScreen(Registry
					.getProfileScreen(appType));
			break;
		case BTNID_REMOVE:
			// Same loading rule as the chat case: the confirmation opens while loading whatever
			// the selection.
			if (Settings.isLoading) {
				showDeleteConfirm();
			} else if (selectedBuddy != null) {
				showDeleteConfirm();
			}
			break;
		}
	}

	private void pushSettingsScreen() {
		pushScreen(Registry.getSettingsScreen(appType));
	}

	/**
	 * Binds the chat controller to the selected contact and status formatter and pushes it; does
	 * nothing when either is null after the refresh.
	 */
	private void openChatWithSelected() {
		updateSelection();

		if ((selectedBuddy != null) && (statusFormatter != null)) {
			ContactTableForm ctf = Registry
					.getChatController(appType);
			ctf.bind(selectedBuddy, statusFormatter);
			pushScreen(ctf);
		}
	}

	public final void updateSelection() {
		System.out.println("BuddyViewController prepareSelected");

		// While loading, the previous selection is kept untouched.
		if (Settings.isLoading)
			return;
		// Both fields are cleared first, so a missing or non-contact focus leaves them null; the
		// table must exist, since it is used without a null check.
		selectedBuddy = null;
		statusFormatter = null;
		TableView tableView = (TableView) getRootView().findById(TBLID_BUDDYLIST);
		if (tableView.isSelectionValid()) {
			TableCell cell = tableView.getFocusedItem();
			if (cell != null && cell instanceof ContactItem) {
				ContactItem cz = (ContactItem) cell;
				selectedBuddy = cz.contact;
				statusFormatter = ((IMBaseApp) model).statusFormatter;
			}
		}

	}

	public final void showDeleteConfirm() {
		// The dialog id routes the answer in onDialogResult.
		AlertDialog iBox = new AlertDialog(null, ResourceStrings.get(1053), this,
				AlertDialog.D_YES);
		iBox.componentId = FORMID_CONFIRMDELETE;
		iBox.show();
	}

	public final void showBlockConfirm() {
		AlertDialog iBox = new AlertDialog(null, ResourceStrings.get(1218),
				this, AlertDialog.D_YES);
		iBox.componentId = FORMID_CONFIRMBLOCK;
		iBox.show();
	}

	public final void onDialogResult(AlertDialog d, int buttonId) {
		super.onDialogResult(d, buttonId);
		// For the contacts type, confirming delete leads to the block confirmation, and that
		// dialog applies the action; other types apply it at once. The block dialog applies it for
		// every button, passing whether OK was chosen.
		if (d.componentId == FORMID_CONFIRMDELETE) {
			if (appType == ENTP_CONTACTS) {
				if (buttonId == BTNID_DIALOG_OK) {
					showBlockConfirm();
				}
			} else {
				if (buttonId == BTNID_DIALOG_OK) {
					applyBuddyAction(false);
				}
			}
		} else if (d.componentId == FORMID_CONFIRMBLOCK) {
			if (appType == ENTP_FRIENDS) {
				if (buttonId == BTNID_DIALOG_OK) {
					appContext.getClient();
					selectedBuddy.getId();
				}
			} else {
				applyBuddyAction(buttonId == BTNID_DIALOG_OK);
			}
		}
	}

	public int[] getMenuIds() {
		// Picks the menu set: the loading set first, then per app type with the selection
		// refreshed; a blocked contact gets the set with unblock, and unknown types get
		// selectedButtonIds.
		if (Settings.isLoading) {
			return loadingButtonIds;
		} else if (appType == ENTP_CONTACTS) {
			updateSelection();
			if (selectedBuddy != null) {
				if (selectedBuddy.blocked) {
					return onlineBuddyButtonIds;
				} else {
					return buddyOnlineButtonIds;
				}

			} else {
				return unselectedButtonIds;
			}
		} else if (appType == ENTP_GROUPS) {
			updateSelection();
			if (selectedBuddy != null) {
				return selectedButtonIds;
			} else {
				return emptyButtonIds;
			}
		} else
			return selectedButtonIds;
	}

	// END BUDDY EVENT HANDLING

	public final void refreshBuddyViewState() {
		// Forces a relayout of the table and toggles the empty-roster message: with no contacts,
		// the message from resource 1180 is shown below the title bar; otherwise it is hidden.
		Widget nameWidget = getRootView().findById(TBLID_BUDDYLIST);
		if (nameWidget != null) {
			TableView tableView = (TableView) nameWidget;
			tableView.invalidateLayout();

			if (((IMBaseApp) model).createContacts().size() == 0) {
				topOffset = getTitleBarHeight();
				showStatusMessage(ResourceStrings.get(1180), 103);
			} else {
				hideStatusMessage();
			}
			System.out
					.println(" i m in buddyviewcontroller.java *****");
		}
	}

	/**
	 * Handles posted notifications from the model and updates the buddy list
	 * accordingly.
	 */
	public final void onEvent(TaggedValue n) {
		System.out
				.println("*****notification.getNameHashCode(); + "
						+ n.kind);

		// Each handled kind acts only when the payload is this controller's model; kinds 22 and 45
		// refresh and stop the timer unless timer 1099 is current.
		if (n != null) {
			super.onEvent(n);
			int kind = n.kind;
			System.out.println("notification.getNameHashCode(); "
					+ kind);
			switch (kind) {
			case 22:
			case 45:
				// refresh view depending on model
				if ((n.payload == ((IMBaseApp) model))
						&& currentTimerId != 1099) {
					refreshBuddyViewState();
					stopTimer();
					return;
				}
				break;
			case 23:
				try {
					// Kind 23 blocks the delivering thread for 3 seconds and then does nothing
					// else.
					Thread.sleep(3000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return;
			case 24:
				// Kind 24 redraws each existing cell in place, and is skipped while connecting or
				// suspended.
				if ((n.payload == ((IMBaseApp) model))
						&& !appContext.connecting
						&& !appContext.suspended) {
					Widget nameWidget = getRootView()
							.findById(TBLID_BUDDYLIST);
					if (nameWidget != null) {
						TableView tableView = (TableView) nameWidget;
						TableCell[] items = tableView.getItems();
						if (items != null) {
							for (int i = 0; i < items.length; i++) {
								items[i].refresh();
							}
						}
					}
				}
				break;
			case 26:
				// Kind 26 re-checks the empty state under the same connecting and suspended guard.
				if ((n.payload == ((IMBaseApp) model))
						&& !appContext.connecting
						&& !appContext.suspended) {
					refreshBuddyViewState();
					return;
				}
				break;
			case 48:
				return;
			}
		}
	}

	public final void didHighlightRow(TableView onTable, int section, int location) {
		// Moving the highlight updates the soft keys, since the right key depends on the focused
		// row.
		if (!Settings.isLoading) {
			refreshView();
		}
		return;
	}

	/**
	 * Forwards navigation keys to the table and counts taps.
	 */
	public final boolean handleKey(int i, int type) {
		// Types 0, 1 and 4 go to the table, and type 3 opens the contacts screen when enabled and
		// is always consumed; anything not consumed is passed to the base handler.
		boolean result = false;
		switch (type) {
		case 0:
		case 1:
		case 4:
			TableView tableView = (TableView) getRootView().findById(TBLID_BUDDYLIST);
			if (tableView != null) {
				result = tableView.handleKey(i, type);
			}
			break;
		case 2:
			tapCount++;
			if (Settings.debug && tapCount > 10) {
				tapCount = 0;
			}
			break;
		case 3:
			// empty bare area with touch interaction pops open contacts screen
			if (Registry.getContactData(appType).contactsEnabled) {
				pushScreen(Registry.getContactsScreen(appType));
			}
			result = true;

			break;
		default:
			tapCount = 0;
			break;
		}

		if (result == false) {
			super.handleKey(i, type);
		}

		return result;
	}

	public final boolean canSelectRow(TableView onTable, int groupIndex,
			int rowIndex) {
		// Every row may be selected.
		return true;
	}

	public final boolean hasBuddies() {
		// True when the model reports at least one buddy.
		if (((IMBaseApp) model).getBuddyCount() > 0)
			return true;
		return false;
	}

	public final boolean isHeaderSelectable(TableView onTable, int groupIndex) {
		return true;
	}

	public final int getSectionFooterHeight(TableView view, int section) {
		// Fixed section footer and header heights, separate from headerHeight.
		return 91;
	}

	public final int getSectionHeaderHeight(TableView view, int section) {
		return 90;
	}

	public final void onEvent(int reqId) {
		// Timer callback: when the 15-minute connect wait expires, it only stops the timer.
		if (reqId == TIMERID_CONNECT_PENDING) {
			System.out
					.println("***************alexm runMethod***************");
			stopTimer();
		}

	}
}

/*
 * Lists the account's conversation threads in a one-section table, with component id 1, and drives
 * the menus and actions for them. Row counts and cells are read from the app's thread store by row
 * index. Selection fills selectedItem and selectedAdHoc, and those two fields choose both the menu
 * id set and which popup opens. registerListeners subscribes to notifications 16, 17 and 23 and to
 * the view's notifier, and unregisterListeners undoes each of these. In edit mode the select keys
 * delete the marked rows instead of opening a thread.
 */
package unnamed;

public class ConversationsViewController extends BaseViewController implements CellRenderer, ActionListener, NotificationObserver {

    /**
     * menuMain is shown when a single ad-hoc recipient is known. Otherwise, or for view type
     * 10007, menuSecondary is shown.
     */
    private AutoSuggestPopup menuMain = null;
    private AutoSuggestPopup menuSecondary = null;
    /**
     * Holds the recipient of a single-recipient chat whose contact is either unknown or not
     * hidden; in every other case it is null.
     */
    private String selectedAdHoc = null;
    public ChatEntry selectedItem = null;
    private static final int[] menuIdsFull = {1056, 1030, 1105, 1104};
    private static final int[] menuIdsNoAlt = {1056, 1030, 1105};
    private static final int[] menuIdsMin = {1056, 1030};
    private static final int[] menuIdsBasic = {1026, 1016, 1008};
    private static final int[] menuIdsNoAdHoc = {1037, 1173, 1026, 1013, 1016, 1008};
    private static final int[] menuIdsWithContacts = {1037, 1105, 1104, 1173, 1026, 1013, 1016, 1008};
    private static final int[] menuIdsNoClear = {1037, 1105, 1173, 1026, 1013, 1016, 1008};
    private static final int[] menuIdsDefault = {1037, 1026, 1013, 1016, 1008};
    /**
     * Chosen by updateMenuState from the current selection. getMenuIds ignores it in compact mode.
     */
    private int[] currentMenuIds = menuIdsDefault;

    public int[] getMenuIds() {
        return Settings.compactMode ? menuIdsBasic : currentMenuIds;
    }

    public ConversationsViewController() {
        // These are defaults only; setType and setupViews rebuild menuMain for the actual view
        // type.
        menuMain = new AutoSuggestPopup(null, this, menuIdsFull, null, 1);
        menuSecondary = new AutoSuggestPopup(null, this, menuIdsMin, null, 1);
    }

    public final void setType(int viewType) {
        // View type 10005 gets the menu without its last entry. Every other type gets the full
        // four entries.
        app = Account.findById(viewType);
        if (viewType == 10005) {
            menuMain = new AutoSuggestPopup(null, this, menuIdsNoAlt, null, 1);
            return;
        }
        menuMain = new AutoSuggestPopup(null, this, menuIdsFull, null, 1);
    }

    public final boolean setupViews() {
        super.setupViews();
        // Same rule as in setType, but keyed on the viewType field as it stands when the views are
        // built.
        if (viewType == 10005) {
            menuMain = new AutoSuggestPopup(null, this, menuIdsNoAlt, null, 1);
        } else {
            menuMain = new AutoSuggestPopup(null, this, menuIdsFull, null, 1);
        }
        final Widget rootView = getRootView();
        final TableView listDisplay;
        (listDisplay = new TableView(this, this)).componentId = 1;
        listDisplay.setBackgroundColor(16777215);
        listDisplay.backgroundAlpha = -1;
        listDisplay.textWrap = true;
        listDisplay.backgroundColor = 11184810;
        listDisplay.setBorder(16777215, (byte) -1);
        rootView.addChild(listDisplay);
        final Widget footerRow;
        (footerRow = new Widget()).setBackground(16777215, (byte) -1);
        // The footer height is set later, in layoutChildren, from scrollOffset.
        listDisplay.footerRow = footerRow;
        return true;
    }

    public final void updateMenu() {
        if (Settings.compactMode) {
            if (editMode) {
                setMenuIds(6);
                setRightLabel(1012);
                return;
            }
            setMenuIds(4);
            setSoftKeyCount(5);
            return;
        } else if (editMode) {
            setLeftLabel(1120);
            setRightLabel(1012);
            return;
        } else {
            setLeftLabel(1118);
            int cnt = 2;
            // The right soft key depends on content. With, say, three threads it becomes 1120;
            // with none it stays 2.
            if (numberOfRows((TableView) getRootView().findById(1), 0) > 0) {
                cnt = 1120;
            }
            setRightLabel(cnt);
            return;
        }

    }

    /**
     * The table is placed below the soft-key band and fills the rest of the root bounds. For
     * example, a 240x320 root with a soft-key height of 30 gives a table at y=30 with height 290.
     */
    public final void layoutChildren(Widget rect) {
        super.layoutChildren(rect);
        Rect boundLayout = getRootView().getBounds();
        int softKeyHeight = getSoftKeyHeight();
        TableView tableDisplay;
        if ((tableDisplay = (TableView) getContainer().findById(1)) != null) {
            Rect bounds;
            (bounds = tableDisplay.getBounds()).origin.x = 0;
            bounds.origin.y = softKeyHeight;
            bounds.size.width = boundLayout.size.width;
            bounds.size.height = boundLayout.size.height - softKeyHeight;
            tableDisplay.setBounds(bounds);
            Widget footerRow;
            if ((footerRow = tableDisplay.footerRow) != null) {
                footerRow.setSize(boundLayout.size.width, scrollOffset);
            }
            // Refreshing after the resize lets the empty-list message and the menu labels be
            // recomputed against the new bounds.
            refreshCell(tableDisplay);
        }
    }

    /**
     * An empty list shows message 1131 offset below the soft keys; otherwise the rows are laid out
     * again. The menu is updated in both cases because its right label depends on the row count.
     */
    private void refreshCell(TableView tableView) {
        tableView.invalidateLayout();
        if (numberOfRows(tableView, 0) == 0) {
            topOffset = getSoftKeyHeight();
            showMessage(ResourceStrings.get(1131), 81);
        } else {
            relayout();
        }
        updateMenu();
    }

    public final boolean hasConversations() {
        return ((IMBaseApp) app).countUnread() > 0;
    }

    public final void registerListeners() {
        super.registerListeners();
        leftSoftKey.setIcon(42, 0);
        rightSoftKey.setIcon(48, 0);
        // Observers 16, 17 and 23 must match the removals in unregisterListeners and the cases in
        // onEvent.
        NotificationManager.addObserver(this, 16, app);
        NotificationManager.addObserver(this, 17, app);
        NotificationManager.addObserver(this, 23, app);
        BaseNotifier baseNotifier;
        (baseNotifier = (BaseNotifier) Registry.getNotifier(this.viewType)).addListener(this);
        // Threads that came in while the list was hidden are listed now.
        reloadCells();
    }

    public final void onRefresh() {
        refresh();
    }

    public final Widget getMainCell() {
        if (!Settings.compactMode) {
            return getContainer().findById(1);
        }
        return null;
    }

    public final void unregisterListeners() {
        super.unregisterListeners();
        // Turning activity off first stops enumeration on the table before the observers are
        // removed.
        setActive(false);
        NotificationManager.removeObserver(this, 16, app);
        NotificationManager.removeObserver(this, 17, app);
        NotificationManager.removeObserver(this, 23, app);
        BaseNotifier baseNotifier;
        (baseNotifier = (BaseNotifier) Registry.getNotifier(this.viewType)).removeListener(this);
        finishActivity();
    }

    public final TableCell cellForRow(TableView tableView, int sectionID, int cellID) {
        ConvCellView convCellView;
        // A cell named "convCell" that the table already holds is reused before a new one is made.
        // Each call sets the thread entry for the requested row on it.
        if ((convCellView = (ConvCellView) tableView.findItemByName("convCell")) == null) {
            convCellView = new ConvCellView("convCell", this);
        }
        if ((IMBaseApp) app != null) {
            convCellView.app = (IMBaseApp) app;
            ChatEntry chatEntry = null;
            ContactStore contactStore;
            if ((contactStore = ((IMBaseApp) app).getThreads()) != null) {
                chatEntry = contactStore.getChatAt(cellID);
            }
            convCellView.setEntry(chatEntry);
        }
        convCellView.setLayoutMode(3);
        return convCellView;
    }

    public final int rowHeight(TableView tableView, int sectionID, int pos) {
        // The row height is always 43.
        return Math.max(43, 42);
    }

    public final int numberOfRows(TableView tableView, int sectionID) {
        // A disabled table reports zero rows, which makes refreshCell show the empty-list message.
        if (tableView.disabled) {
            return 0;
        }
        int res = 0;
        ContactStore contactStore;
        if ((IMBaseApp) app != null && (contactStore = ((IMBaseApp) app).getThreads()) != null) {
            res = contactStore.getCount();
        }
        return res;
    }

    public final int numberOfSections(TableView tableView) {
        return 1;
    }

    public final String titleForSection(TableView tableView, int cellID) {
        return null;
    }

    public final int rowType(TableView tableView, int cellID, int sectionID) {
        return -1;
    }

    public final void setActive(boolean value) {
        super.setActive(value);
        updateMenu();
        TableView tableView;
        (tableView = (TableView) getRootView().findById(1)).setEnumerating(value);
    }

    public final void didSelectRow(TableCell tableCell, TableView tableView, int sectionID, int cellID) {
        if (editMode) {
            return;
        }
        Controller chatScreen;
        if ((IMBaseApp) app != null && (chatScreen = Registry.getChatScreen(this.viewType)) != null) {
            ContactStore contactStore;
            ChatEntry chatEntry;
            if ((contactStore = ((IMBaseApp) app).getThreads()) != null && (chatEntry = contactStore.getChatAt(cellID)) != null) {
                String[] recipients = chatEntry.getRecipients();
                Contact contact = null;
                // For a single-recipient chat with no known contact, a visible contact named after
                // the recipient is created and saved. Chats with several recipients leave contact
                // null, and that null is still passed to setContact.
                if (recipients.length == 1 && (contact = ((IMBaseApp) app).createContacts().findContact(recipients[0])) == null) {
                    (contact = ((IMBaseApp) app).createContacts().newContact()).setName(recipients[0]);
                    contact.setJid(recipients[0]);
                    contact.setHidden(false);
                    ((IMBaseApp) app).createContacts().saveOrUpdate(contact);
                }

                ChatEntry currentChat;
                // The chat screen is reset unless the selected thread is already the active one.
                // For example, active thread 7 with row thread 7 keeps the screen's state, while
                // row thread 9 resets it; with no active chat it is always reset.
                if ((currentChat = dataSource.activeChat) != null && chatEntry != null) {
                    if (currentChat != null && chatEntry != null && currentChat.threadId != chatEntry.threadId) {
                        ((ContactView) chatScreen).reset();
                    }
                } else {
                    ((ContactView) chatScreen).reset();
                }
                // The contact and the active chat are set before the screen is shown, so it opens
                // on the chosen thread.
                Registry.getContactData(this.viewType).setContact(contact);
                Registry.getContactData(this.viewType).activeChat = chatEntry;
                showScreen(chatScreen);
            }
        }
    }

    public final int headerHeight(TableView tableView, int sectionID) {
        return 0;
    }

    public final void onChange(Widget child) {
        super.onChange(child);
        if (child == getRootView().findById(211)) {
            ContactStatusPage page;
            (page = new ContactStatusPage()).setViewType(viewType);
            showScreen(page);
            return;
        }
        // This component id is the one inside a conversation cell, whose grandparent is the
        // ConvCellView holding the thread entry.
        if (child.componentId == 8127645) {
            selectedAdHoc = null;
            selectedItem = null;
            Widget parent;
            if ((parent = child.parent.parent) != null && parent instanceof ConvCellView) {
                selectedItem = ((ConvCellView) parent).entry;
                if (selectedItem != null) {
                    String[] recipients = selectedItem.getRecipients();
                    Contact contact;
                    if (recipients.length == 1 && ((contact = ((IMBaseApp) app).createContacts().findContact(recipients[0])) == null || !contact.hidden)) {
                        selectedAdHoc = recipients[0];
                    }
                }
            }

            System.out.println("Tobias ConversationsViewController m_selectedAdHoc " + selectedAdHoc);
            getContainer().findById(1);
            // The popup opens a quarter of the way down the root view; for example, a height of
            // 320 gives y=80.
            if (selectedAdHoc == null || viewType == 10007) {
                menuSecondary.showAt(getRootView(), getRootView().getHeight() / 4);
                return;
            }
            menuMain.showAt(getRootView(), getRootView().getHeight() / 4);
        }
    }

    public final void activate() {
        showDefault();
    }

    public final void onShowMenu() {
        if (editMode) {
            deleteSelected();
            return;
        }
        setActive(true);
    }

    public final void deleteSelected() {
        final boolean[] rowSelections = ((TableView) getRootView().findById(1)).getMarks(0);
        int selectCount = 0;
        // The array is sized for every mark, but only the first selectCount slots are filled.
        long[] selectedIDs = new long[rowSelections.length];
        for (int i = 0; i < rowSelections.length; ++i) {
            if (rowSelections[i]) {
                ContactStore contactStore;
                ChatEntry chatEntry;
                if ((contactStore = ((IMBaseApp) app).getThreads()) != null && (chatEntry = contactStore.getChatAt(i)) != null) {
                    selectedIDs[selectCount] = chatEntry.threadId;
                    ++selectCount;
                }
            }
        }
        // Ids are gathered in a first pass and deleted in a second, so getChatAt reads every index
        // as it stood before any deletion.
        for (int i = 0; i < selectCount; i++) {
            ((IMBaseApp) app).createThreadStore().deleteThread(selectedIDs[i]);
        }
        // Leaving edit mode once the deletion is done clears the marking state.
        setActive(false);
    }

    public final void onSettings() {
        if (editMode) {
            setActive(false);
            return;
        }
        showScreen(Registry.getSettings(viewType));
    }

    // Reads the focused conversation; a single-recipient chat with an unknown or visible contact becomes the ad-hoc recipient.
    public final void updateSelection() {
        final TableView listDisplay = (TableView) getRootView().findById(1);
        selectedItem = null;
        selectedAdHoc = null;
        TableCell focusedCell;
        if (listDisplay.hasItemSelected() && (focusedCell = listDisplay.getFocusedItem()) != null) {
            selectedItem = ((ConvCellView) focusedCell).entry;
            if (selectedItem != null) {
                String[] recipients = selectedItem.getRecipients();
                Contact contact;
                if (recipients.length == 1 && ((contact = ((IMBaseApp) app).createContacts().findContact(recipients[0])) == null || !contact.hidden)) {
                    selectedAdHoc = recipients[0];
                }
            }
        }
    }

    public void updateMenuState() {
        if (editMode) {
            deleteSelected();
            return;
        }
        updateSelection();
        // Menu choice: no selection gives the default set. A selection with no ad-hoc recipient
        // gives NoAdHoc. An ad-hoc recipient gives NoClear for view type 10005 and WithContacts
        // for all others.
        if (selectedItem == null) {
            currentMenuIds = menuIdsDefault;
        } else if (selectedAdHoc == null) {
            currentMenuIds = menuIdsNoAdHoc;
        } else if (viewType == 10005) {
            currentMenuIds = menuIdsNoClear;
        } else {
            currentMenuIds = menuIdsWithContacts;
        }
        super.updateMenuState();
    }

    /**
     * In edit mode this only leaves edit mode. Otherwise it asks for confirmation about the
     * focused thread.
     */
    public final void onItemSelected() {
        if (editMode) {
            setActive(false);
            return;
        }
        updateSelection();
        if (selectedItem != null) {
            showInfoDialog();
        }
    }

    private void showInfoDialog() {
        AlertDialog alert;
        (alert = new AlertDialog(null, ResourceStrings.get(1168), this, AlertDialog.TYPE_DEFAULT)).componentId = 4;
        alert.show();
    }

    private void reloadCells() {
        Widget component;
        if ((component = getContainer().findById(1)) != null && component instanceof TableView) {
            refreshCell((TableView) component);
        }
        refreshView();
    }

    public final void onEvent(TaggedValue notification) {
        if (notification != null) {
            switch (notification.kind) {
                case 16: {
                    reloadCells();
                    return;
                }
                case 17: {
                    reloadCells();
                    return;
                }
                // The calling thread sleeps three seconds before the activity is finished. Cases
                // 16, 17 and 23 return early and never reach super.onEvent.
                case 23: {
                    try {
                        Thread.sleep(3000L);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    finishActivity();
                    return;
                }
                // Only invalidates the table; this case then falls through to super.onEvent.
                case 24: {
                    Widget component;
                    if ((component = getContainer().findById(1)) != null) {
                        component.invalidate();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            super.onEvent(notification);
        }
    }

    public final void onDialogResult(AlertDialog dialog, int pos) {
        super.onDialogResult(dialog, pos);
        // Dialog 2 answered with 1074 deletes every thread. Dialog 4 answered with 1074 deletes
        // only the selected one.
        if (dialog.componentId == 2) {
            if (pos == 1074) {
                ((IMBaseApp) app).createThreadStore().deleteAllThreads();
                return;
            }
        } else if (dialog.componentId == 4 && pos == 1074 && selectedItem != null) {
            ((IMBaseApp) app).createThreadStore().deleteThread(selectedItem.threadId);
        }
    }

    public final void onMenuSelected(AutoSuggestPopup dialog, int pos) {
        super.onMenuSelected(dialog, pos);
        // Handles both popups of this class and any menu with component id 112.
        if (dialog.componentId == 112 || dialog == menuMain || dialog == menuSecondary) {
            switch (pos) {
                case 1008: {
                    showOptions(this);
                    break;
                }
                case 1013: {
                    showScreen(Registry.getSettings(viewType));
                    return;
                }
                case 1016: {
                    closeView();
                    return;
                }
                case 1026: {
                    // Only view types 10001 and 10005 open the command target. Other types break
                    // out and nothing happens.
                    if (viewType != 10001 && viewType != 10005) {
                        break;
                    }
                    showScreen(Registry.getCommandTarget(viewType));
                    return;
                }
                case 1030: {
                    showInfoDialog();
                    return;
                }
                case 1037: {
                    showScreen(Registry.getContactStatusPage(viewType));
                    return;
                }
                case 1104: {
                    dataSource.clearChat();
                    return;
                }
                case 1105: {
                    GroupEditForm groupEditForm;
                    (groupEditForm = (GroupEditForm) Registry.getEditForm(viewType)).setTextValues(selectedAdHoc, null);
                    showScreen(groupEditForm);
                    return;
                }
                case 1173: {
                    setActive(true);
                    return;
                }
                default: {
                    break;
                }
            }
        }
    }

    public final boolean onKeyEvent(int key, int eventType) {
        boolean handled = false;
        switch (eventType) {
            // Event types 0, 1 and 4 go to the table first, and type 2 returns to the default
            // screen.
            case 0:
            case 1:
            case 4: {
                Responder list;
                if ((list = getRootView().findById(1)) != null) {
                    handled = list.handleKeyEvent(key, eventType);
                }
                break;
            }
            case 2: {
                showDefault();
                handled = true;
                break;
            }
            default: {
                break;
            }
        }
        // Unhandled keys are passed to super, but the value returned reflects only the handling
        // done here.
        if (!handled) {
            super.onKeyEvent(key, eventType);
        }
        return handled;
    }

    public final boolean canSelectRow(TableView tableView, int cellId, int sectionId) {
        // Every row can be selected.
        return true;
    }

    public final void didHighlightRow(TableView tableView, int cellId, int sectionId) {
    }
}

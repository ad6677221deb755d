/*
 * Acts as the data source and delegate for a two-section TableView whose rows depend on screenId.
 * Section 0 holds a per-screen checkbox and, on some screens, a navigation row; section 1 holds
 * the alert sound and vibrate checkboxes. Checkbox cells are built lazily in cellForRow, seeded
 * from the app's current settings, and cached in fields. onDone reads the cells back in
 * saveSettings, writes only the values that changed, then dismisses. Observers for notifications 9
 * and 11 are added in onShow and removed in onHide, so those two calls stay paired.
 */
package unnamed;

/**
 * Screen for editing the contact list and alert settings.
 */
public final class SettingsViewController
    extends BaseScreen
    implements NotificationObserver, CellRenderer, CheckListener, ActionListener
{

    /**
     * A null cached cell means the row has not been built since the last clear. saveSettings then
     * leaves that setting as it was.
     */
    private EditFieldPanel  offlineCell = null;
    private EditFieldPanel  soundCell = null;
    private EditFieldPanel  vibrateCell = null;
    /**
     * Used only on screen 10009, where it replaces the offline checkbox in section 0.
     */
    private EditFieldPanel  picsCell = null;


    public SettingsViewController()
    {
        setTitle(ResourceStrings.getString(1013));
    }

    /**
     * Passes this controller in both TableView roles. It also attaches a transparent footer widget
     * whose size refreshView sets.
     */
    public final Widget newContainer()
    {
        TableView table = new TableView(this, this);

        Widget footerRow = null;

        table.setDisplayMode(1);

        footerRow = new Widget();
        footerRow.backgroundAlpha = 0;
        table.footerRow = footerRow;

        return table;
    }




    /**
     * Always reports the back key as handled, after the superclass has processed it.
     */
    public final boolean handleBack()
    {
        super.handleBack();
        return true;
    }




    public final void updateKeys()
    {
        setLeftCommand(1055);
        setRightCommand(1012);
    }




    /**
     * Stretches the footer to the table width and footerHeight, then invalidates the table layout
     * so it is recomputed.
     */
    public final void refreshView(Widget container)
    {
        TableView table;
        Widget footerRow;

        table = (TableView)container;

        footerRow = table.footerRow;

        if (footerRow != null)
            footerRow.setSize(table.getWidth(), this.footerHeight);

        table.invalidateLayout();
    }




    public final void onShow()
    {
        super.onShow();

        NotificationManager.addObserver(this, 9, null);
        NotificationManager.addObserver(this, 11, null);
    }




    public final void onHide()
    {
        super.onHide();

        // Only picsCell is dropped here; the other cells are cleared in onDone and onClose.
        this.picsCell = null;

        NotificationManager.removeObserver(this, 9, null);
        NotificationManager.removeObserver(this, 11, null);
    }


    /**
     * Called after saving or closing, so the next cellForRow rebuilds these cells from the app's
     * stored settings.
     */
    private void clearCells()
    {
        this.offlineCell = null;
        this.soundCell = null;
        this.vibrateCell = null;
    }


    /**
     * Returns null for any section and row pair not handled below, such as section 0 row 2.
     */
    public final TableCell cellForRow(TableView tableView,
                                      int s,
                                      int r)
    {
        TableCell cell = null;

        if (s == 0) {
            switch (r) {
            case 0:

                if (this.screenId == 10009) {

                    // Reuses a cell with the same name already in the table before creating one.
                    // Unlike the other checkboxes, its label is set only when the cell is newly
                    // created.
                    if (picsCell == null) {
                        EditFieldPanel ch = null;
                        ch = (EditFieldPanel) tableView.findItemByName(
                                "FormCheckboxTableViewCell");
                        if (ch == null) {
                            ch = new EditFieldPanel(
                                    "FormCheckboxTableViewCell", this);
                            ch.setText(ResourceStrings.getString(1209));
                        }
                        
                        // Seeded from isSyncEnabled; saveSettings compares the box against that
                        // same value to detect a change.
                        ch.setInputEnabled(((FacebookApp)this.app)
                        								.isSyncEnabled());
                        

                        this.picsCell = ch;
                    }

                    cell = this.picsCell;
                }
                else {

                    if (offlineCell == null) {
                        EditFieldPanel ch = null;

                        ch = (EditFieldPanel)tableView.findItemByName(
                                "FormCheckboxTableViewCellShowOffline");

                        if (ch == null) {
                            ch = new EditFieldPanel(
                                    "FormCheckboxTableViewCellShowOffline", this);
                        }

                        ch.setText(ResourceStrings.getString(1014));
                        
                        // Read from isDirty here and saved through setNotified in saveSettings.
                        ch.setInputEnabled(((IMBaseApp)this.app).isDirty());
                        this.offlineCell = ch;
                    }

                    cell = this.offlineCell;
                }
                break;

            case 1:
                // Looked up by name and fully restyled on every call. Its value text uses one
                // string for screens 10001 and 10005 and another for all other screens.
                cell = tableView.findItemByName("IgnoreTableViewCell");

                if (cell == null) {
                    cell = new TableCell("IgnoreTableViewCell");
                }

                if (this.screenId == 10001 ||
                    this.screenId == 10005) {
                    cell.setValue(ResourceStrings.getString(1123));
                }
                else {
                    cell.setValue(ResourceStrings.getString(1206));
                }

                cell.setColor(0);
                cell.setStyle(1);
                cell.setAccessoryType(8);
                cell.setPadding(10);
                cell.setRowFlags(3);
                break;

            default:
                break;
            }
        }
        else if (s == 1) {
            if (r == 0) {

                if (soundCell == null) {
                    EditFieldPanel ch = null;

                    ch = (EditFieldPanel)tableView.findItemByName(
                            "FormCheckboxTableViewCellAlertSound");
                    if (ch == null) {
                        ch = new EditFieldPanel(
                                "FormCheckboxTableViewCellAlertSound", this);
                    }
                    ch.setText(ResourceStrings.getString(1158));
                    // Seeded from bit 0x10 of the notification flags, the same bit saveSettings
                    // rebuilds from this box.
                    ch.setInputEnabled(
                            (this.app.getNotificationFlags() & 0x10) == 16);

                    this.soundCell = ch;
                }


                cell = this.soundCell;
            }
            else if (r == 1) {
                if (vibrateCell == null) {
                    EditFieldPanel ch = null;

                    ch = (EditFieldPanel) tableView.findItemByName(
                            "FormCheckboxTableViewCellAlertVibrate");
                    if (ch == null) {
                        ch = new EditFieldPanel(
                                "FormCheckboxTableViewCellAlertVibrate", this);
                    }
                    ch.setText(ResourceStrings.getString(1157));
                    // Seeded from bit 4, the bit saveSettings rebuilds from the vibrate box.
                    ch.setInputEnabled((this.app.getNotificationFlags() & 4) == 4);

                    this.vibrateCell = ch;
                }

                cell = this.vibrateCell;
            }
        }

        return cell;
    }




    public final void didSelectRow(TableCell cell,
                                    TableView tableView,
                                    int s,
                                    int r)
    {
        // Only section 0 row 1 reacts, and never on screen 10009, which shows a single row in that
        // section.
        if (this.screenId != 10009) {
            if (s == 0) {
                switch (r) {
                case 1:
                    Controller command = null;
                    ContactListScreen ctl = null;

                    // Fetches the screen registered under this controller's own screenId, resets
                    // the parent's ContactData and marks it pending. It then sets the list text
                    // for the screen group before navigating. The casts assume both objects are of
                    // those types.
                    command = Registry.getScreen(this.screenId);

                    ((ContactData)this.parent).reset();
                    ((ContactData)this.parent).pending = true;

                    if (this.screenId == 10001 ||
                        this.screenId == 10005) {
                        ctl = (ContactListScreen) command;
                        ctl.setTextListId(1107);
                    }
                    else {
                        ctl = (ContactListScreen) command;
                        ctl.setTextListId(1106);
                    }

                    navigateTo(command);

                    break;

                default:
                    break;
                }
            }
        }
    }




    /**
     * Every section header has the same fixed height.
     */
    public final int headerHeight(TableView parent, int s)
    {
        return 20;
    }




    public final int rowType(TableView tableView, int s, int itemIndex)
    {
        return 0;
    }




    public final int numberOfSections(TableView tableView)
    {
        return 2;
    }




    /**
     * Section 0 rows: 10005 and 10009 have 1 (10009 only the pictures box), unknown screens 0, all else 2.
     */
    public final int numberOfRows(TableView tableView, int s)
    {
        if (s == 0) {
            if (this.screenId == 10001) {
                return 2;
            }
            else if (this.screenId == 10005) {
                return 1;
            }
            else if (this.screenId == 10007) {
                return 2;
            }
            else if (this.screenId == 10009) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else if (s == 1) {
            return 2;
        }

        return 2;
    }




    public final int rowHeight(TableView tableView, int s, int r)
    {
        return 52;
    }




    /**
     * Only section 1 has a title; section 0 returns null.
     */
    public final String titleForSection(TableView tableView, int s)
    {
        if (s == 1) {
            return ResourceStrings.getString(1156);
        }

        return null;
    }



    /**
     * saveSettings already dismisses the screen, so this step only drops the cached cells.
     */
    public final void onDone()
    {
        saveSettings();
        clearCells();
    }




    /**
     * Discards edits: the screen is dismissed without saving, so reopening reseeds every box from
     * the stored settings.
     */
    public final void onClose()
    {
        dismiss();
        clearCells();
    }




    private void saveSettings()
    {
        if (this.screenId == 10009) {
            if (picsCell != null) {
                Checkable ch = picsCell.inputField;

                boolean wasSyncEnabled =((FacebookApp)this.app).isSyncEnabled();
                // XOR is true only when the box differs from the stored sync state; only then are
                // members re-sorted.
                boolean changed = wasSyncEnabled ^ ch.isChecked();
                
                System.out.println("Robin facebook settingsviewcontroller save changed "+changed);
                ((FacebookApp)this.app).setSyncEnabled(ch.isChecked());
                System.out.println("Robin facebook settingsviewcontroller save showPics.isChecked() "+ch.isChecked());
                
                // A pending session is flushed straight after the new value is written, before any
                // re-sort.
                if(((IMBaseApp)this.app).getSession().isPending()){
                	((IMBaseApp)this.app).getSession().flush();
                }

                if (changed) {
                    ((IMBaseApp)this.app).sortMembers((String)null, false, false);
                }
            }
        }
        else {
            if (this.offlineCell != null) {
                Checkable ch = this.offlineCell.inputField;

                boolean hidden = ((IMBaseApp)this.app).isDirty();
                // changed is true only when the box differs from the isDirty value it was seeded
                // with.
                boolean changed = hidden ^ ch.isChecked();

                ((IMBaseApp)this.app).getSession().setNotified(ch.isChecked());
                
                if(((IMBaseApp)this.app).getSession().isPending()){
                	((IMBaseApp)this.app).getSession().flush();
                }

                if (changed) {
                    ((IMBaseApp)this.app).sortMembers((String)null, false, false);
                }
            }
        }

        // Rebuilds only bits 0x10 and 4. A built cell decides its bit from its checkbox, and an
        // unbuilt one copies the old bit. Other bits of oldFlags are not copied, so oldFlags 0x15
        // with both boxes checked becomes 0x14.
        int flags = 0;
        int oldFlags = this.app.getNotificationFlags();

        if (soundCell != null) {
            if (soundCell.inputField.isChecked()) {
                flags |= 16;
            }
        }
        else {
            flags |= (0x10 & oldFlags);
        }

        if (this.vibrateCell != null) {
            if (this.vibrateCell.inputField.isChecked()) {
                flags |= 4;
            }
        }
        else {
            flags |= (4 & oldFlags);
        }

        // Writes the flags only when the rebuilt value differs from the stored one.
        if (flags != oldFlags) {
            this.app.setNotificationFlags(flags);
        }

        dismiss();
    }




    public final void onCheckChanged(Checkable ch)
    {
    }




    /**
     * Commands 7, 8 and 9 close without saving, and 0, 1 and 4 go to the event handler first. Any
     * command not reported handled, including the close commands, is then passed to the
     * superclass, whose result is returned.
     */
    public final boolean handleCommand(int menuComponentId, int commandId)
    {
        Responder handler = null;
        boolean handled = false;

        switch (commandId) {
        case 7:
        case 8:
        case 9:
            onClose();
            break;
        case 0:
        case 1:
        case 4:
            handler = getEventHandler();

            if (handler != null) {
                handled = handler.handleCommand(menuComponentId, commandId);
            }
            break;
        default:
            break;
        }

        if (!handled) {
            return super.handleCommand(menuComponentId, commandId);
        }

        return handled;
    }

    public final boolean canSelectRow(TableView tableView, int s, int r)
    {
        return true;
    }

    public final void didHighlightRow(TableView tableView, int s, int r)
    {
        System.out.println(s);
        System.out.println(r);
    }
}

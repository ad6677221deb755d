/*
 * Shows one contact's details as a two-section table: section 0 is a header row with status icon,
 * avatar, name and JID, and section 1 has labeled rows for display name, JID and status text. bind
 * must run before the table loads, since rowHeight reads the contact without a null check.
 * rowHeight fills and measures the cached labeled cells, cellForRow returns them, and
 * unregisterListeners drops them. Notification 18 carrying the bound contact triggers a relayout.
 */
package unnamed;

public final class ContactTableForm extends BaseScreen implements NotificationObserver, CellRenderer, ActionListener
{
    /**
     * registerListeners and unregisterListeners both key notification 18 on this reference, so it
     * should be the same object at both calls.
     */
    private Contact contact;
    private TextStyler contactFormatter;
    /**
     * Each cell is made on first use by cellForRow or rowHeight, whichever asks first.
     */
    private LabeledValueCell mainCell;
    private LabeledValueCell detailCell;
    private LabeledValueCell extraCell;
    
    public ContactTableForm() {
        this.contact = null;
        this.contactFormatter = null;
        this.mainCell = null;
        this.detailCell = null;
        this.extraCell = null;
        this.setTitle(ResourceStrings.getString(1027));
    }
    
    /**
     * The footer is an empty widget with backgroundAlpha 0 whose height layoutView sets.
     */
    public final Widget createRootItem() {
        final TableView tableView;
        (tableView = new TableView(this, this)).setDisplayMode(1);
        Widget footerRow = null;
        footerRow = new Widget();
        footerRow.backgroundAlpha = 0;
        tableView.footerRow = footerRow;
        return tableView;
    }
    
    /**
     * Both values are read later by the table callbacks; nothing is refreshed here.
     */
    public final void bind(final Contact contact, final TextStyler contactFormatter) {
        this.contact = contact;
        this.contactFormatter = contactFormatter;
    }
    
    /**
     * Ignores the base result, so this form can always finish.
     */
    public final boolean canFinish() {
        super.canFinish();
        return true;
    }
    
    /**
     * In legacy mode the content view is disabled and view 3 is shown in place of the normal
     * layout and title.
     */
    public final void onActivate() {
        if (Settings.legacyMode) {
            this.getContentView().setDisabled(true);
            this.showView(3);
            return;
        }
        
        this.setLayout(2);
        this.setTitleId(1056);
    }
    
    public final void layoutView(final Widget widget) {
        final TableView tableView;
        if ((tableView = (TableView)widget).footerRow != null) {
            // Footer height and cell spacing both come from BaseScreen.bottomInset.
            tableView.footerRow.setSize(tableView.getWidth(), BaseScreen.bottomInset);
        }
        tableView.setCellSpacing(BaseScreen.bottomInset);
        // Marks the table's layout stale on every layout pass, after the spacing is set.
        tableView.invalidateLayout();
    }
    
    /**
     * Notification 18 is observed only for the bound contact, and only when one is set.
     */
    public final void registerListeners() {
        super.registerListeners();
        NotificationManager.addObserver(this, 9, null);
        NotificationManager.addObserver(this, 11, null);
        if (this.contact != null) {
            NotificationManager.addObserver(this, 18, this.contact);
        }
    }
    
    public final void unregisterListeners() {
        super.unregisterListeners();
        // Dropping the cached cells makes cellForRow and rowHeight build fresh ones on the next
        // show.
        this.mainCell = null;
        this.detailCell = null;
        this.extraCell = null;
        NotificationManager.removeObserver(this, 9, null);
        NotificationManager.removeObserver(this, 11, null);
        if (this.contact != null) {
            NotificationManager.removeObserver(this, 18, this.contact);
        }
    }
    
    /**
     * Section 0 reuses a cell the table finds by name, else makes one, and refills it only when
     * the app, contact and formatter are all set. Section 1 returns cached cells; with viewType
     * 10009 row 1 is the status cell, because that view has no JID row.
     */
    public final TableCell cellForRow(final TableView tableView, final int section, final int row) {
        TableCell cell = null;
        if (section == 0) {
            TwoFieldInputView contactCell;
            if ((contactCell = (TwoFieldInputView)tableView.findItemByName("FormContactTableViewCell")) == null) {
                contactCell = new TwoFieldInputView("FormContactTableViewCell", this);
            }
            if ((IMBaseApp)this.app != null && this.contact != null && this.contactFormatter != null) {
                final String jid = this.contact.getJid();
                final String displayName = this.contact.displayName;
                // The icon comes from the formatter, using the app's status for this JID and the
                // contact's isGroup flag.
                contactCell.setStatusIconId(this.contactFormatter.getStatusIconId(((IMBaseApp)this.app).getStatusFor(jid), this.contact.isGroup, false));
                // The avatar comes from the Registry entry for this viewType.
                contactCell.iconView.image = Registry.getByType(this.viewType).getAvatars().getAvatar(this.contact);
                // With a display name the JID shows as detail, except under viewType 10009;
                // without one the JID becomes the name and the detail is cleared.
                if (displayName != null && displayName.length() != 0) {
                    contactCell.setUserName(displayName);
                    if (this.viewType != 10009) {
                        contactCell.setDetail(jid);
                    }
                }
                else {
                    contactCell.setUserName(jid);
                    contactCell.setDetail("");
                }
            }
            cell = contactCell;
        }
        else if (section == 1) {
            switch (row) {
                case 0: {
                    if (this.mainCell == null) {
                        this.mainCell = new LabeledValueCell(null, this);
                    }
                    cell = this.mainCell;
                    break;
                }
                case 1: {
                    // Keeps the status cell at row 1 for viewType 10009, matching its row count of
                    // 2.
                    if (this.viewType == 10009) {
                        if (this.extraCell == null) {
                            this.extraCell = new LabeledValueCell(null, this);
                        }
                        cell = this.extraCell;
                        break;
                    }
                    if (this.detailCell == null) {
                        this.detailCell = new LabeledValueCell(null, this);
                    }
                    cell = this.detailCell;
                    break;
                }
                case 2: {
                    if (this.extraCell == null) {
                        this.extraCell = new LabeledValueCell(null, this);
                    }
                    cell = this.extraCell;
                    break;
                }
            }
        }
        // A section or row outside these cases gives null.
        return cell;
    }
    
    /**
     * Every row is selectable, but selection and highlight do nothing.
     */
    public final boolean canSelectRow(final TableView tableView, final int section, final int row) {
        return true;
    }
    
    public final void didHighlightRow(final TableView tableView, final int section, final int row) {
    }
    
    public final void didSelectRow(final TableCell tableCell, final TableView tableView, final int section, final int row) {
    }
    
    public final int headerHeight(final TableView tableView, final int section) {
        return 0;
    }
    
    public final int rowType(final TableView tableView, final int section, final int row) {
        return 0;
    }
    
    /**
     * Always two sections: the header and the labeled rows.
     */
    public final int numberOfSections(final TableView tableView) {
        return 2;
    }
    
    /**
     * Section 1 has three rows, or two under viewType 10009; sections past 1 have none.
     */
    public final int numberOfRows(final TableView tableView, final int section) {
        if (section == 0) {
            return 1;
        }
        if (section != 1) {
            return 0;
        }
        if (this.viewType != 10009) {
            return 3;
        }
        return 2;
    }
    
    /**
     * The header row is 50 high and labeled rows at least 52. Each labeled row's cell is filled
     * and measured at the table's content width here, so its height matches what cellForRow later
     * returns.
     */
    public final int rowHeight(final TableView tableView, final int section, final int row) {
        if (section == 0) {
            return 50;
        }
        final int contentWidth = tableView.getContentWidth();
        switch (row) {
            case 0: {
                if (this.mainCell == null) {
                    this.mainCell = new LabeledValueCell(null, this);
                }
                // The label takes width -1 and alignment 0 before the cell is sized to the content
                // width.
                this.mainCell.setLabel(ResourceStrings.getString(1119));
                this.mainCell.setValue(this.contact.displayName);
                final TextItem labelItem;
                (labelItem = this.mainCell.labelItem).setWidth(-1);
                labelItem.setAlignment(0);
                this.mainCell.setWidth(contentWidth);
                // Under viewType 10009 the name row grows by half: a cell 40 high gives 78, one 60
                // high gives 90.
                if (this.viewType != 10009) {
                    if (this.mainCell.getHeight() < 52) {
                        return 52;
                    }
                    return this.mainCell.getHeight();
                }
                else {
                    if (this.mainCell.getHeight() < 52) {
                        return 78;
                    }
                    return this.mainCell.getHeight() * 3 / 2;
                }
            }
            case 1: {
                if (this.viewType == 10009) {
                    if (this.extraCell == null) {
                        this.extraCell = new LabeledValueCell(null, this);
                    }
                    this.extraCell.setLabel(ResourceStrings.getString(1025));
                    // The status is refreshed only when app, formatter and contact are all set;
                    // otherwise the cell keeps its last value.
                    if ((IMBaseApp)this.app != null && this.contactFormatter != null && this.contact != null) {
                        this.extraCell.setValue(this.contactFormatter.formatText(((IMBaseApp)this.app).getStatusFor(this.contact.getJid()), true, true, false));
                    }
                    final TextItem labelItem;
                    (labelItem = this.extraCell.labelItem).setWidth(-1);
                    labelItem.setAlignment(1);
                    this.extraCell.setWidth(contentWidth);
                    if (this.extraCell.getHeight() < 52) {
                        return 52;
                    }
                    return this.extraCell.getHeight();
                }
                else {
                    // The label id stays 0 for a viewType not listed here.
                    int labelId = 0;
                    switch (this.viewType) {
                        case 10001: {
                            labelId = 1069;
                            break;
                        }
                        case 10009: {
                            labelId = 1210;
                            break;
                        }
                        case 10005: {
                            labelId = 1068;
                            break;
                        }
                        case 10007: {
                            labelId = 1219;
                            break;
                        }
                    }
                    if (this.detailCell == null) {
                        this.detailCell = new LabeledValueCell(null, this);
                    }
                    this.detailCell.setLabel(ResourceStrings.getString(labelId));
                    // The JID row is filled from contact.getJid, the same value the header shows
                    // as detail.
                    this.detailCell.setValue(this.contact.getJid());
                    final TextItem labelItem;
                    (labelItem = this.detailCell.labelItem).setWidth(-1);
                    labelItem.setAlignment(1);
                    this.detailCell.setWidth(contentWidth);
                    if (this.detailCell.getHeight() < 52) {
                        return 52;
                    }
                    return this.detailCell.getHeight();
                }
            }
            // viewType 10009 has only two rows, so this returns the minimum without touching a
            // cell.
            case 2: {
                if (this.viewType == 10009) {
                    return 52;
                }
                if (this.extraCell == null) {
                    this.extraCell = new LabeledValueCell(null, this);
                }
                this.extraCell.setLabel(ResourceStrings.getString(1025));
                if ((IMBaseApp)this.app != null && this.contactFormatter != null && this.contact != null) {
                    this.extraCell.setValue(this.contactFormatter.formatText(((IMBaseApp)this.app).getStatusFor(this.contact.getJid()), true, true, false));
                }
                final TextItem labelItem;
                (labelItem = this.extraCell.labelItem).setWidth(-1);
                labelItem.setAlignment(0);
                this.extraCell.setWidth(contentWidth);
                if (this.extraCell.getHeight() < 52) {
                    return 52;
                }
                return this.extraCell.getHeight();
            }
            // Rows past 2 get the fixed minimum height.
            default: {
                return 52;
            }
            case 3:
            case 4: {
                return 52;
            }
        }
    }
    
    public final String titleForSection(final TableView tableView, final int section) {
        return null;
    }
    
    public final int[] getIndexPath() {
        return null;
    }
    
    /**
     * Matches by object identity: only notification 18 whose payload is the bound contact
     * relayouts the table, and all else goes to the base handler.
     */
    public final void onEvent(final TaggedValue taggedValue) {
        boolean handled = false;
        if (taggedValue.kind == 18 && taggedValue.payload == this.contact) {
            ((TableView)this.getView()).invalidateLayout();
            handled = true;
        }
        if (!handled) {
            super.onEvent(taggedValue);
        }
    }
    
    /**
     * Returns to the default view; this form keeps no edit state to reset.
     */
    public final void submit() {
        this.showDefault();
    }
    
    public final void refreshView() {
        super.refreshView();
    }
    
    /**
     * Actions 0, 1 and 4 are offered to the view first; anything left unhandled goes to the base
     * class.
     */
    public final boolean handleCommand(final int command, final int action) {
        boolean handled = false;
        switch (action) {
            case 0:
            case 1:
            case 4: {
                final Responder view;
                if ((view = this.getView()) != null) {
                    handled = view.handleCommand(command, action);
                }
                break;
            }
        }
        if (!handled) {
            handled = super.handleCommand(command, action);
        }
        return handled;
    }
}

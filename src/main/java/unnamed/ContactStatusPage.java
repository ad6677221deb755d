/*
 * Lets the user edit their own presence in a table. Section 0 shows a summary row plus editable
 * display-name and custom-status cells. Section 1 holds one radio-style option per status, and
 * createRootView picks those options by screenId. attachListeners takes a working copy of the
 * app's PresenceStatus, and option checks, text edits and the cell builders all read or change
 * that copy. refreshIfNeeded commits it through syncPresence, which sends it only if it differs
 * from the app's current status, while onBack dismisses without sending.
 */
package unnamed;

public final class ContactStatusPage extends BaseScreen
  implements NotificationObserver, CellRenderer, ActionListener, CheckListener, EditFieldListener {
  /**
   * Lazily built cells, reused until detachListeners clears them, so the next attach reloads their
   * values from the app.
   */
  private EditableCell displayNameCell = null;
  private EditableCell customStatusCell = null;
  /**
   * Parallel arrays indexed by section 1 row: the option view, the string id used both as the
   * label and as the option's identity in every switch, and the type passed to EditFieldPanel.
   */
  private EditFieldPanel[] cellViews = null;
  private int[] cellIds = null;
  private int[] cellTypes = null;
  /**
   * Working copy of the user's presence, replaced on each attachListeners and compared with the
   * app's status before sending.
   */
  private PresenceStatus presence = null;
  /**
   * Length limit applied to the custom status field; screen 10005 lowers it to 128.
   */
  private int maxLength = 250;

  public ContactStatusPage()
  {
    setTitle(ResourceStrings.getString(1037));
  }

  public final Widget createRootView()
  {
	  ResourceManager resources = ResourceManager.getInstance();
	  // Screens 10001, 10007 and 10009 get the same three options in the same order, while 10005
	  // gets four, with different labels for the online and invisible rows. Each type comes from
	  // ResourceManager, keyed by a value and the screenId.
	  switch(screenId){
	    case 10001:
	      cellViews = new EditFieldPanel[3];
	      cellIds = new int[3];
	      cellTypes = new int[3];
	      cellIds[0] = 1034;
	      cellTypes[0] = resources.getValue(70, screenId);
	      cellIds[1] = 1036;
	      cellTypes[1] = resources.getValue(72, screenId);
	      cellIds[2] = 1035;
	      cellTypes[2] = resources.getValue(71, screenId);
	      break;
	    case 10005:
	      cellViews = new EditFieldPanel[4];
	      cellIds = new int[4];
	      cellTypes = new int[4];
	      cellIds[0] = 1057;
	      cellTypes[0] = resources.getValue(70, screenId);
	      cellIds[1] = 1036;
	      cellTypes[1] = resources.getValue(72, screenId);
	      cellIds[2] = 1059;
	      cellTypes[2] = resources.getValue(73, screenId);
	      cellIds[3] = 1082;
	      cellTypes[3] = resources.getValue(71, screenId);
	      this.maxLength = 128;
	      break;
	    case 10007:
	    	this.cellViews = new EditFieldPanel[3];
	         this.cellIds = new int[3];
	         this.cellTypes = new int[3];
	         this.cellIds[0] = 1034;
	         this.cellTypes[0] = resources.getValue(70, screenId);
	         this.cellIds[1] = 1036;
	         this.cellTypes[1] = resources.getValue(72, screenId);
	         this.cellIds[2] = 1035;
	         this.cellTypes[2] = resources.getValue(71, screenId);
	         break;
	    case 10009:
	    	this.cellViews = new EditFieldPanel[3];
	         this.cellIds = new int[3];
	         this.cellTypes = new int[3];
	         this.cellIds[0] = 1034;
	         this.cellTypes[0] = resources.getValue(70, screenId);
	         this.cellIds[1] = 1036;
	         this.cellTypes[1] = resources.getValue(72, screenId);
	         this.cellIds[2] = 1035;
	         this.cellTypes[2] = resources.getValue(71, screenId);
	         break;
	  };
	  TableView tableView = new TableView(this, this);
	  tableView.setDisplayMode(1);
	  // An empty, fully transparent footer widget, which applyState later sizes to the content
	  // area.
	  Widget widget = new Widget();
	  widget.backgroundAlpha = 0;
	  tableView.footerRow = widget;
	  return tableView;
  };

  public final boolean allowBack()
  {
    // Back is allowed whatever the superclass returns.
    super.allowBack();
    return true;
  };

  public final void handleSelect()
  {
	  // Screen 10009 only marks the controller pending, while the other screens run action 1055
	  // first; both paths then navigate to screen 1012.
	  if(screenId == 10009){
		  getController().setPending(true);
		  navigateTo(1012);
	  }else{
    	runAction(1055);
    	navigateTo(1012);
	  }
  };

  public final void applyState(Widget widget)
  {
	  TableView tableView = (TableView)widget;
	  Widget footerRow = tableView.footerRow;
	  if (footerRow != null) {
		  footerRow.setSize(tableView.getContentArea(), style);
	  }
	  tableView.setStyle(style);
  };

  public final void attachListeners() {
	// The copy is taken before super.attachListeners, so any cell built from here on reads fresh
	// state, and invalidateLayout makes the table rebuild its rows from it.
	this.presence = ((IMBaseApp)this.app).copyStatus();
	super.attachListeners();
    TableView table = (TableView)getRootView();
    table.invalidateLayout();
    // Kinds 9 and 11 are accepted from any sender, but 19 and 27 only from this app;
    // detachListeners removes the same four pairs.
    NotificationManager.addObserver(this, 9, null);
    NotificationManager.addObserver(this, 11, null);
    NotificationManager.addObserver(this, 19, (IMBaseApp)this.app);
    NotificationManager.addObserver(this, 27, (IMBaseApp)this.app);
  }

  public final void detachListeners()
  {
    super.detachListeners();
    NotificationManager.removeObserver(this, 9, null);
    NotificationManager.removeObserver(this, 11, null);
    NotificationManager.removeObserver(this, 19, (IMBaseApp)this.app);
    NotificationManager.removeObserver(this, 27, (IMBaseApp)this.app);
    // Dropping the cells makes displayNameCell and customStatusCell look them up again and reload
    // their values on the next show. The option array keeps its length, so the row count stays the
    // same.
    this.displayNameCell = null;
    this.customStatusCell = null;
    for (int i=0; i<this.cellViews.length; i++) {
        this.cellViews[i] = null;
    }
  };

  public final TableCell cellForRow(TableView tableView, int section, int row)
  {
    TableCell cell = null;
    ContactData contactData = Registry.lookup(this.screenId);
    ImClient imClient = contactData.getClient();
    // In section 0, row 0 is the summary. When the client is busy, row 1 is the display name and
    // row 2 the custom status; otherwise row 1 is the custom status. On screen 10009 numberOfRows
    // stops one row earlier, so a busy client there shows only the display name.
    if (section == 0) {
      switch (row) {
      case 0:
        // Reused by name when the table already holds it; componentId 6 is what onEvent looks up
        // to refresh the icon.
        TwoFieldInputView view = (TwoFieldInputView)tableView.findItemByName("FormContactTableViewCell");
        if (view == null) {
          view = new TwoFieldInputView("FormContactTableViewCell", this);
          view.setDisplayMode(3);
        }
        view.setIcon(((IMBaseApp)this.app).syncTask.getIcon());
        view.componentId = 6;
        view.setStatusIconId(((IMBaseApp)this.app).statusFormatter.getStatusIconId(this.presence, false, true));
        view.setUserName(((IMBaseApp)this.app).getUsername());
        String status = ((IMBaseApp)this.app).statusFormatter.formatText(this.presence, true, true, true);
        view.setDetail(status);
        cell = view;
        break;
      case 1:
        if (imClient.isBusy()) {
            cell = displayNameCell(tableView);
        } else {
            cell = customStatusCell(tableView);
        }
        break;
      case 2:
        cell = customStatusCell(tableView);
      }
    } else if (section == 1) {
      // Option views are created once per attach, and their label is set only then, while the
      // enabled state below is recomputed from the working presence on every call.
      EditFieldPanel radioView = this.cellViews[row];
      if (radioView == null) {
        this.cellViews[row] = new EditFieldPanel(null, this, this.cellTypes[row], true);
        radioView = this.cellViews[row];
        String titleString = ResourceStrings.getString(this.cellIds[row]);
        radioView.setText(titleString);
      }
      cell = radioView;

      if ((this.cellIds[row] == 1034) || (this.cellIds[row] == 1057)) {
        // Online is enabled for status 0 when not invisible, or for status 99 without
        // do-not-disturb.
        radioView.setInputEnabled(((this.presence.status == 0) && (!this.presence.invisibleTo)) || ((this.presence.status == 99) && (!this.presence.doNotDisturb)));
      }
      else if (this.cellIds[row] == 1036) {
          // Busy is enabled for status 2, or for a non-empty custom message with do-not-disturb,
          // provided invisible is off. Example: status 0 with a message set and doNotDisturb true
          // still enables this row.
          radioView.setInputEnabled(((this.presence.status == 2) || ((!StringUtils.isEmpty(this.presence.customMessage)) && (this.presence.doNotDisturb))) && (!this.presence.invisibleTo));
      }
      else if (this.cellIds[row] == 1059) {
          radioView.setInputEnabled((this.presence.status == 9) && (!this.presence.invisibleTo));
      } else if (this.cellIds[row] == 15) {
          radioView.setInputEnabled((this.presence.status == 1) && (!this.presence.invisibleTo));
      } else if (this.cellIds[row] == 13) {
          radioView.setInputEnabled((this.presence.status == 6) && (!this.presence.invisibleTo));
      } else if (this.cellIds[row] == 18) {
          radioView.setInputEnabled((this.presence.status == 8) && (!this.presence.invisibleTo));
      } else if ((this.cellIds[row] == 1035) || (this.cellIds[row] == 1082)) {
          // Invisible rows simply mirror the invisibleTo flag.
          radioView.setInputEnabled(this.presence.invisibleTo);
      }
    }

    return cell;
  }

  private TableCell displayNameCell(TableView tableView) {
    // Built once per attach: an existing cell of the same name is reused, and its value is loaded
    // from the app only then, so later redraws keep what the user typed. A null name shows as
    // empty.
    if (this.displayNameCell == null) {
    	this.displayNameCell = ((EditableCell)tableView.findItemByName("DisplayNameCell"));
      if (this.displayNameCell == null) {
    	  this.displayNameCell = new EditableCell("DisplayNameCell", this);
    	  this.displayNameCell.setLabel(ResourceStrings.getString(1119));
      }
      String datum = ((IMBaseApp)this.app).displayName;
      if (datum == null) {
          datum = "";
      }
      this.displayNameCell.setValue(datum);
    }
    return this.displayNameCell;
  }

  private TableCell customStatusCell(TableView tableView) {
    // Same lazy load as displayNameCell, using the app's custom status.
    if (this.customStatusCell == null) {
    	this.customStatusCell = ((EditableCell)tableView.findItemByName("CustomStatusCell"));
      if (this.customStatusCell == null) {
    	  this.customStatusCell = new EditableCell("CustomStatusCell", this);
    	  this.customStatusCell.setLabel(ResourceStrings.getString(1060));
      }
      String datum = ((IMBaseApp)this.app).getCustomStatus();
      if (datum == null) {
          datum = "";
      }
      this.customStatusCell.setValue(datum);
    }
    // The length limit and enabled state are applied on every call, so the field locks as soon as
    // the working presence turns invisible.
    this.customStatusCell.field.maxLength = this.maxLength;
    this.customStatusCell.field.setEnabled(!this.presence.invisibleTo);
    return this.customStatusCell;
  }

  public final void didSelectRow(TableCell cell, TableView tableView, int section, int row)
  {
  }

  public final int headerHeight(TableView tableView, int section)
  {
    return 0;
  }

  public final int rowType(TableView tableView, int section, int row)
  {
    return 0;
  }

  public final int numberOfSections(TableView tableView)
  {
    // Screen 10009 has no option section.
    if (screenId == 10009) {
      return 1;
    }
    return 2;
  }

  public final int numberOfRows(TableView tableView, int section) {
    // Example: screen 10001 with a busy client gives 3 rows in section 0 and cellViews.length,
    // which is 3, in section 1. Screen 10009 with an idle client gives 1.
    int res = 0;
    ContactData contactData = Registry.lookup(this.screenId);
    ImClient imClient = contactData.getClient();
    if (section == 0) {
      if(screenId == 10009){
    	  res = 1;
      }else{
    	  res = 2;
      }
      if (imClient.isBusy()) {
        res++;
      }
    } else if (section == 1) {
      res = this.cellViews.length;
    }
    return res;
  }

  public final int rowHeight(TableView tableView, int section, int row) {
    // The summary row is 50 high, other section 0 rows 58, and option rows 52.
    if ((section == 0) && (row == 0)){
        return 50;
    }
    if (section == 0) {
    	return 58;
    }
    return 52;
  }

  public final String titleForSection(TableView tableView, int section)
  {
    return null;
  }

  public final void onCheckChanged(Checkable checkable)
  {
    // Only a check, never an uncheck, drives the update.
    if (!checkable.isChecked()) {
      return;
    }
    // Every field is locked and all but the checked one are unchecked, giving radio behaviour; the
    // checked one is unlocked and its row recorded. The checked field is expected to be one of the
    // option fields.
    int selectedIdx = -1;
    for (int i=0, size=this.cellViews.length; i<size; i++) {
      if (this.cellViews[i] == null) {
          continue;
      }
      Checkable inputField = this.cellViews[i].inputField;
      inputField.locked = true;
      if (inputField != checkable) {
        inputField.setChecked(false);
        continue;
      }
      inputField.locked = false;
      selectedIdx = i;
    }
    int selectedId = this.cellIds[selectedIdx];
    // Picking an option other than online, busy or 1059 clears a typed custom message, except on
    // screen 10005.
    if ((this.customStatusCell != null) && (isStatusEditable()) && (!StringUtils.isEmpty(this.customStatusCell.field.getText())) && (selectedId != 1034) && (selectedId != 1057) && (selectedId != 1036) && (selectedId != 1059)) {
    	this.customStatusCell.field.setText("");
    }
    // If the app's current message is literally Busy or Available, the field is cleared on any
    // selection.
    PresenceStatus ps = ((IMBaseApp)this.app).copyStatus();
    if(ps.customMessage != null){
    	if((ps.customMessage.equals("Busy") || ps.customMessage.equals("Available")) && (this.customStatusCell != null)){
    		this.customStatusCell.field.setText("");
    	}
    }
    // Maps the option id to the working status: 1034/1057 to 0, 1036 to 2 with do-not-disturb,
    // 1059 to 9, and 1035/1082 to -2 with invisible set. Every branch sets both flags explicitly.
    switch (selectedId) {
    case 13:
      this.presence.setStatus(6);
      this.presence.setDoNotDisturb(false);
      this.presence.setInvisibleTo(false);
      break;
    case 15:
      this.presence.setStatus(1);
      this.presence.setDoNotDisturb(false);
      this.presence.setInvisibleTo(false);
      break;
    case 18:
      this.presence.setStatus(8);
      this.presence.setDoNotDisturb(false);
      this.presence.setInvisibleTo(false);
      break;
    case 1034:
    case 1057:
      this.presence.setStatus(0);
      this.presence.setDoNotDisturb(false);
      this.presence.setInvisibleTo(false);
      break;
    case 1036:
      this.presence.setStatus(2);
      this.presence.setDoNotDisturb(true);
      this.presence.setInvisibleTo(false);
      break;
    case 1059:
      this.presence.setStatus(9);
      this.presence.setDoNotDisturb(false);
      this.presence.setInvisibleTo(false);
      break;
    case 1035:
    case 1082:
      this.presence.setStatus(-2);
      this.presence.setInvisibleTo(true);
      this.presence.setDoNotDisturb(false);
    }
  }

  /**
   * Applies the edits and always closes the screen. A changed display name goes through
   * setDisplayName, and presence is sent only if it differs from the app's current status.
   */
  private void syncPresence() {
    // The display name goes straight to the client only when it differs from the app's value,
    // independent of the presence comparison below.
    if ((this.displayNameCell != null) && ((this.displayNameCell.field) != null)) {
       String name = this.displayNameCell.field.getText();
       if (!StringUtils.equalsNullSafe(name, ((IMBaseApp)this.app).displayName)) {
    	   ContactData contactData = Registry.lookup(this.screenId);
    	   ImClient imClient = contactData.getClient();
    	   imClient.setDisplayName("displayname", name);
       }
    }

    // The field's text becomes the working custom message, even when empty.
    if ((this.customStatusCell != null) && ((this.customStatusCell.field) != null)) {
      this.presence.setCustomMessage(this.customStatusCell.field.getText());
    }

    // A fresh copy of the app's status, taken before the adjustments below, is the baseline for
    // deciding whether to send.
    PresenceStatus ps = ((IMBaseApp)this.app).copyStatus();
    // Invisible drops do-not-disturb, and also drops the custom message except on screen 10005.
    if (this.presence.invisibleTo) {
      if (isStatusEditable()) {
    	  this.presence.setCustomMessage((String)null);
      }
      this.presence.setDoNotDisturb(false);
    }
    String customMessage = this.presence.customMessage;
    if (customMessage != null) {
      // On screen 10007 a message of exactly Busy or Available switches the status to match:
      // status 0 with Busy becomes 2, and status 2 with Available becomes 0.
      if ((this.screenId == 10007)) {
          if((this.presence.status == 0) && (customMessage.equals("Busy"))) {
              this.presence.setStatus(2);
          } else if ((this.presence.status == 2) && (customMessage.equals("Available"))) {
              this.presence.setStatus(0);
          }
      }
    }
    // Only a changed presence is sent, through sendAuthorization with the working copy.
    if (!ps.equals(this.presence)) {
    	ContactData contactData = Registry.lookup(this.screenId);
	    ImClient imClient = contactData.getClient();
	    imClient.sendAuthorization(this.presence);
    }
    dismiss();
  }

  public final boolean handleKey(int keyCode, int type)
  {
    boolean handled = false;
    // Types 0, 1 and 4 go to the root view first. Types 7, 8 and 9 dismiss through onBack and are
    // still offered to the superclass, as is anything not handled.
    switch (type) {
    case 0:
    case 1:
    case 4:
      Responder handler = getRootView();
      if (handler != null) {
        handled = handler.handleKey(keyCode, type);
      }
      break;
    case 2:
    case 3:
    case 5:
    case 6:
    default:
      break;
    case 7:
    case 8:
    case 9:
      onBack();
    }

    if (!handled) {
      handled = super.handleKey(keyCode, type);
    }
    return handled;
  }

  public final boolean canSelectRow(TableView tableView, int section, int row) {
    return true;
  }

  public final boolean replaceText(EditField field, int offset, int removed, String text)
  {
    return false;
  }

  public final boolean handleEdit(EditField field)
  {
    return false;
  }

  public final boolean canEdit(EditField field)
  {
    return true;
  }
  public final void onTextChanged(EditField field) {
    // Runs for any edit field this page listens to, since the field is not compared. Non-empty
    // text unchecks every option other than online, busy and 1059; if one of those unchecked
    // options was checked, online is checked instead. Example: invisible is checked and the user
    // types a letter, so invisible is unchecked and online checked.
    if (!StringUtils.isEmpty(field.getText())) {
      boolean clearedChecked = false;
      Checkable onlineInput = null;
      int i=0;
      for (int size=this.cellViews.length; i<size; i++) {
        if (this.cellViews[i] == null) {
            continue;
        }
        Checkable radio = this.cellViews[i].inputField;
        if ((this.cellIds[i] == 1034) || (this.cellIds[i] == 1057) || (this.cellIds[i] == 1036) || (this.cellIds[i] == 1059)) {
          if ((this.cellIds[i] == 1034) || (this.cellIds[i] == 1057)) {
              onlineInput = radio;
          }
          continue;
        }
        if (radio.isChecked()) {
            clearedChecked = true;
        }
        radio.setChecked(false);
      }

      if ((clearedChecked) && (onlineInput != null))
        onlineInput.setChecked(true);
    }
  }

  public final void onVisible(int flag)
  {
    super.onVisible(flag);
    if (EditField.getFocused() != null) {
      showIfVisible(EditField.getFocused());
    }
  }

  private void showIfVisible(EditField view)
  {
    // Scrolls only while the screen is active and the root passes the isDescendantOf check for the
    // focused field.
    if (!this.active) {
      return;
    }
    Widget root = getRootView();
    if ((root != null) && (root.isDescendantOf(view))) {
      TableView tableView = (TableView)root;
      tableView.scrollToView(view);
    }
  }

  public final void onEditEnded(EditField field, int status)
  {
    setLoading(false);
    redraw();
  }

  public final void onFocusChanged(EditField field, boolean online)
  {
  }

  public final void didHighlightRow(TableView tableView, int section, int row)
  {
  }

  private boolean isStatusEditable()
  {
    // Screen 10005 keeps custom messages when switching to invisible or to other options.
    if (this.screenId == 10005) {
        return false;
    }
    return true;
  }

  public final void onEvent(TaggedValue event)
  {
    boolean handled = false;
    // Kind 19 refreshes the summary icon and is consumed. Kind 27 refreshes the display name cell
    // if it is built and still goes to the superclass, as does every other kind.
    if (event.kind == 19) {
      Widget group = getRootView().findById(6);
      if (group != null) {
    	  TwoFieldInputView formView = (TwoFieldInputView)group;
    	  formView.setIcon(((IMBaseApp)this.app).syncTask.getIcon());
        group.invalidate();
      }
      handled = true;
    }
    else if (event.kind == 27) {
      if (this.displayNameCell != null)
    	  this.displayNameCell.setValue(StringUtils.nullToEmpty(((IMBaseApp)this.app).displayName));
    }
    if (!handled)
      super.onEvent(event);
  }

  public final void refreshIfNeeded()
  {
	// Screen 10009 never syncs, so it is not dismissed here.
	if (screenId != 10009) {
		syncPresence();
	}
  }

  public final void onBack()
  {
    // Closes without syncPresence, so edits are discarded.
    dismiss();
  }
}

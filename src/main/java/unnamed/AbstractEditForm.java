/*
 * Edits one contact entry: four cells feed the name, phone, address and notes strings, which
 * validateAndSave checks and passes to saveToStorage. registerListeners and unregisterListeners
 * pair up to add and remove observers for notifications 9 and 11. submit and a successful save set
 * dirty, and the next unregisterListeners then clears every string and cell so the form opens
 * empty next time. Subclasses supply only the message shown when the app rejects the name.
 */
package unnamed;

import java.util.Enumeration;

public abstract class AbstractEditForm extends BaseScreen implements NotificationObserver, CellRenderer, ActionListener, CheckListener, EditFieldListener
{
    /**
     * The cells stay null until assigned elsewhere; readFieldValues skips a null cell and keeps
     * its string.
     */
    public EditableCell nameField;
    public EditableCell phoneField;
    public LabeledValueCell addressField;
    public EditableCell notesField;
    /**
     * The constructor and setTextValues keep these non-null, which validateAndSave relies on when
     * it calls length and toLowerCase on nameText.
     */
    public String addressText;
    public String notesText;
    public String nameText;
    public String phoneText;
    public boolean dirty;
    /**
     * Holds only dialogs shown by showError under viewType 10007.
     */
    public AlertDialog errorDialog;
    
    public abstract int getErrorMessageId();
    
    public AbstractEditForm() {
        this.nameField = null;
        this.phoneField = null;
        this.addressField = null;
        this.notesField = null;
        this.addressText = "";
        this.notesText = "";
        this.nameText = "";
        this.phoneText = "";
        this.dirty = false;
        this.errorDialog = null;
        this.setTitle(ResourceStrings.getString(1021));
    }
    
    /**
     * The footer is an empty widget with backgroundAlpha 0; layoutView sets its height.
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
    
    public final void setTextValues(String nameText, String phoneText) {
        if (nameText == null) {
            nameText = "";
        }
        if (phoneText == null) {
            phoneText = "";
        }
        this.nameText = nameText;
        this.phoneText = phoneText;
    }
    
    /**
     * The base result is ignored, so this form can always finish.
     */
    public final boolean canFinish() {
        super.canFinish();
        return true;
    }
    
    public final void layoutView(final Widget widget) {
        final TableView tableView;
        if ((tableView = (TableView)widget).footerRow != null) {
            tableView.footerRow.setSize(tableView.getWidth(), BaseScreen.bottomInset);
        }
        tableView.setCellSpacing(BaseScreen.bottomInset);
    }
    
    /**
     * Relayouts the table on every registration before subscribing.
     */
    public final void registerListeners() {
        super.registerListeners();
        ((TableView)this.getView()).invalidateLayout();
        NotificationManager.addObserver(this, 9, null);
        NotificationManager.addObserver(this, 11, null);
    }
    
    /**
     * Leaving without a submit or save keeps the typed strings and cells for the next show.
     */
    public final void unregisterListeners() {
        super.unregisterListeners();
        if (this.dirty) {
            this.nameText = "";
            this.phoneText = "";
            this.addressText = "";
            this.notesText = "";
            this.addressField = null;
            this.nameField = null;
            this.phoneField = null;
            this.notesField = null;
            this.dirty = false;
        }
        NotificationManager.removeObserver(this, 9, null);
        NotificationManager.removeObserver(this, 11, null);
    }
    
    /**
     * The address comes from getValue, since that cell is a labeled value rather than an editable
     * one.
     */
    public final void readFieldValues() {
        if (this.nameField != null) {
            this.nameText = this.nameField.getText();
        }
        if (this.addressField != null) {
            this.addressText = this.addressField.getValue();
        }
        if (this.phoneField != null) {
            this.phoneText = this.phoneField.getText();
        }
        if (this.notesField != null) {
            this.notesText = this.notesField.getText();
        }
    }
    
    public final void submit() {
        this.dirty = true;
        this.showDefault();
    }
    
    /**
     * Actions 0, 1 and 4 go to the view first; 7, 8 and 9 submit but leave handled false, so the
     * base class still sees them.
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
            case 7:
            case 8:
            case 9: {
                this.submit();
                break;
            }
        }
        if (!handled) {
            handled = super.handleCommand(command, action);
        }
        return handled;
    }
    
    /**
     * Returns the first non-null roster group whose name equals the argument exactly, or null when
     * none matches or the roster is empty.
     */
    private ContactGroup findGroupByName(final String name) {
        final Enumeration elements = ((IMBaseApp)this.app).roster.elements();
        ContactGroup contactGroup;
        do {
            if (!elements.hasMoreElements()) {
                return null;
            }
        } while ((contactGroup = (ContactGroup)elements.nextElement()) == null || !contactGroup.name.equals(name));
        return contactGroup;
    }
    
    /**
     * Either lookup result leads to keeping the contact under nameText and refreshing the contact
     * data.
     */
    public final void saveToStorage() {
        final ContactGroup group;
        if ((group = this.findGroupByName(this.addressText)) == null) {
            this.app.keepContact(this.nameText);
            ((ContactData)this.contactData).refresh();
            return;
        }
        this.app.keepContact(this.nameText);
        ((ContactData)this.contactData).refresh();
    }
    
    /**
     * Checks run in order and the first failure shows its message and returns: empty name, a name
     * the app rejects, the user's own JID in any letter case, then a contact already in the
     * roster.
     */
    public final void validateAndSave() {
        this.readFieldValues();
        if (this.nameText.length() == 0) {
            this.showError(1134);
            return;
        }
        if (!((IMBaseApp)this.app).isValid(this.nameText)) {
            this.showError(this.getErrorMessageId());
            return;
        }
        Contact contact;
        // Under viewType 10007 the lookup uses the text before resource string 70, or the whole
        // name when it is absent.
        if (this.viewType == 10007) {
            int lastIndex = 0;
            String substring = null;
            if ((lastIndex = this.nameText.indexOf(ResourceStrings.getString(70))) != -1) {
                substring = this.nameText.substring(0, lastIndex);
            }
            else {
                substring = this.nameText;
            }
            contact = ((IMBaseApp)this.app).createContacts().findContact(substring);
        }
        else {
            contact = ((IMBaseApp)this.app).createContacts().findContact(this.nameText);
        }
        // A miss under viewType 10001 retries with the text before the first '@': "x@host" looks
        // up "x".
        if (contact == null && this.viewType == 10001) {
            final int lastIndex = this.nameText.indexOf("@");
            String substring;
            if (lastIndex == -1) {
                substring = this.nameText;
            }
            else {
                substring = this.nameText.substring(0, lastIndex);
            }
            contact = ((IMBaseApp)this.app).createContacts().findContact(substring);
        }
        // This comes before the roster check, so entering one's own JID reports 1081 even when a
        // roster contact matches.
        if (this.nameText.toLowerCase().equals(this.app.getUserJid().toLowerCase())) {
            this.showError(1081);
            return;
        }
        if (contact != null && contact.inRoster) {
            this.showError(1080);
            return;
        }
        this.saveToStorage();
        this.dirty = true;
        this.showDefault();
    }
    
    /**
     * Both paths show the same alert with code 1010; only viewType 10007 keeps it in errorDialog.
     */
    public final void showError(final int messageId) {
        if (this.viewType == 10007) {
            (this.errorDialog = new AlertDialog(null, ResourceStrings.getString(messageId), this, 1010)).show();
            return;
        }
        new AlertDialog(null, ResourceStrings.getString(messageId), this, 1010).show();
    }
    
    /**
     * After the base layout, hands the current edit field, if any, to attachToItem.
     */
    public final void prepareLayout(final int mode) {
        super.prepareLayout(mode);
        if (EditField.getCurrent() != null) {
            this.attachToItem(EditField.getCurrent());
        }
    }
    
    /**
     * Activates the field in the table only while the form is active and isDescendantOf holds
     * between the view and the field.
     */
    private void attachToItem(final EditField textField2) {
        if (this.active) {
            final Widget view;
            if ((view = this.getView()) != null && view.isDescendantOf(textField2)) {
                ((TableView)view).activateItem(textField2);
            }
        }
    }
}

/*
 * Drives an abstract sign-in screen built as a four-section table: an upgrade row, a domain row,
 * the username and password fields, and the option checkboxes. onShow reads the saved options from
 * the app, reloads the table, subscribes to sign-in notifications and may start signing in. onStop
 * unsubscribes and drops the cached cells. doSignIn checks the fields, hands the credentials to
 * the app and the IM client, and shows a progress view guarded by a timeout thread. onEvent reacts
 * to the outcome notifications, while the checkbox and popup callbacks keep the option flags and
 * the username suffix in step with the table.
 */
package unnamed;

import com.bridatix.common.CommonAppMidlet;

import java.util.Calendar;

/**
 * Subclasses supply getDomainIds and didHighlightRow. Every lookup of component id 12 in this
 * class expects the table created in initialize.
 */
public abstract class SignInScreen extends BaseScreen
    implements CellRenderer, NotificationObserver, ActionListener, EditFieldListener, CheckListener
{
    /**
     * Label for the username field. updateTitle sets it, and it is copied into the username cell
     * only when that cell is first cached.
     */
    public String title = null;

    /**
     * Created on first need and then reused by didSelectRow, replaceText and autoCompleteEmail.
     * onMenuSelected tells its choices apart from other popups by comparing against this
     * reference.
     */
    private AutoSuggestPopup domainPopup = null;

    /**
     * Cached cells: once set, cellForRow returns this object instead of a dequeued one, so typed
     * text and check states survive reloadData. onStop and onSignInTimeout set the cached cells
     * back to null, so the next build reloads them from the app settings.
     */
    public EditableCell usernameField = null;
    public EditableCell passwordField = null;
    public EditFieldPanel passwordCheckbox = null;
    /**
     * Mirrors the save-password checkbox. onShow reads it from the app, onCheckChanged and the
     * prompt handlers change it, and saveCredentials writes it back.
     */
    public boolean savePassword = false;

    /**
     * Created with null where the other checkboxes pass this screen. saveCredentials reads its
     * checked state directly from the panel.
     */
    public EditFieldPanel invisibleCheckbox = null;

    public EditFieldPanel autoSignInCheckbox = null;
    /**
     * Mirrors the auto sign-in checkbox. saveCredentials passes it to onVisibilityChanged.
     */
    public boolean autoSignIn = false;

    public EditFieldPanel pushCheckbox = null;
    /**
     * Mirrors the push checkbox. saveCredentials writes it to the app.
     */
    public boolean pushEnabled = false;

    /**
     * Stored by showPendingError. onSignInTimeout resets app data when it is 0 and clears the
     * username fields otherwise. restoreFields acts only when it is 1. Both methods set it back to
     * 0.
     */
    private int mode = 0;
    /**
     * Counts key events in state 2. Any state other than 0, 1, 2 or 4 resets it, and in debug
     * builds it also resets once it passes 10.
     */
    private int clickCount = 0;

    public static boolean startupEnabled = true;

    /**
     * doSignIn captures these credentials and signInWithCredentials passes them to
     * saveCredentials. The password is null when only the token is used.
     */
    private String savedUsername = null;
    private String savedPassword = null;

    /**
     * Set when the sign-in progress starts waiting. Cleared by every notification that reaches the
     * table branch of onEvent, including kinds passed on to super.
     */
    private boolean waitingForSignIn = false;
    /**
     * Static, so one flag is shared by all instances. The display-update thread started in onShow
     * loops while it is true, and onStop and onSignInTimeout set it false to end that thread.
     */
    private static boolean signingInProgress = false;

    public SignInScreen() {
        setTitle(ResourceStrings.get(1015));
    }

    public abstract int[] getDomainIds();

    public abstract void didHighlightRow(TableView table, int section, int row);

    /**
     * The title depends only on screenId; the titleId argument is not read. Ids other than the
     * four listed leave title unchanged.
     */
    public final void updateTitle(int titleId) {
        switch (this.screenId) {
            case 10001:
                this.title = ResourceStrings.get(1069);
                break;
            case 10005:
                this.title = ResourceStrings.get(1068);
                break;
            case 10007:
                this.title = ResourceStrings.get(1219);
                break;
            case 10009:
                this.title = ResourceStrings.get(1210);
                break;
        }
    }

    /**
     * Overridable. When true, numberOfRows adds one option row to section 3.
     */
    public boolean hasPushOption() {
        return true;
    }

    /**
     * Overridable. When true, numberOfRows adds one more option row to section 3.
     */
    public boolean hasAltOption() {
        return false;
    }

    /**
     * Always false here, so setUsernameFields shows the whole username and onMenuSelected inserts
     * domain text instead of setting a suffix.
     */
    public final boolean isUsernameOnly() {
        return false;
    }

    /**
     * Serves as the domain list for the suggestion popup and for isDomainAllowed, where null
     * matches nothing.
     */
    public final int[] getAllowedDomains() {
        return null;
    }

    public final int[] getDomainIdList() {
        return getDomainIds();
    }

    /**
     * Creates the table with component id 12, the id every other method looks it up by. It also
     * gives the table an empty header widget that layoutSignInView later sizes.
     */
    public final boolean initialize() {
        super.initialize();
        Widget root = getRootWidget();
        TableView table = new TableView(this, this);
        table.componentId = 12;
        table.setMode(1);
        root.addChild(table);
        table.headerRow = new Widget();
        return true;
    }

    /**
     * Returns null in the alternate layout even though initialize creates the table in both
     * layouts.
     */
    public final Widget getSignInView() {
        if (!Settings.altLayout) {
            return getRootWidget().findById(12);
        }
        else {
            return null;
        }
    }

    /**
     * The soft keys swap between layouts: the alternate layout puts 1015 on the left, the normal
     * one puts it on the right.
     */
    public final void updateKeys() {
        System.out.println("setKeys");
        if (Settings.altLayout) {
            setLeftKey(1015);
            setRightKey(1135);
        }
        else {
            setLeftKey(1118);
            setRightKey(1015);
        }
    }

    /**
     * Sizes the table to the full bounds of the given widget, setting the header width before the
     * table's own layout. bottomPadding is 0, so nothing is reserved below the table.
     */
    public final void layoutSignInView(Widget self) {
        Rect bounds = self.getBounds();
        int bottomPadding = 0;
        Widget signInView;
        if ((signInView = getRoot().findById(12)) != null) {
            TableView table = (TableView)signInView;
            Rect r;
            (r = signInView.getBounds()).origin.x = 0;
            r.origin.y = 0;
            r.size.width = bounds.size.width;
            r.size.height = bounds.size.height - bottomPadding;
            table.setFrame(r);
            Widget header;
            if ((header = table.headerRow) != null) {
                header.setSize(bounds.size.width, layoutContext);
            }
            table.layout(layoutContext);
        }
    }

    public final void onShow() {

        // Set before the thread starts, so the thread's first check of isSigningIn already sees
        // true.
        signingInProgress = true;
        // services the UI while this screen is shown
        Thread waitingThread;
        (waitingThread = new Thread() {
            // Updates the display every 200 ms. Interrupts are only printed, so the loop ends only
            // when the static flag turns false.
            public final void run() {
                while (SignInScreen.isSigningIn()) {
                    Settings.display.update();
                    try {
                        Thread.sleep(200L);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // An in-progress sign-in keeps its current view.
        if (!contacts.signingIn) {
            clearView();
        }

        super.onShow();

        // The option flags are loaded before reloadData, so newly built checkboxes take these
        // values.
        autoSignIn = ((IMBaseApp)this.app).isAutoSignIn();
        pushEnabled = ((IMBaseApp)this.app).isPushEnabled();
        savePassword = this.app.isSavePassword();

        Widget signInView;
        if ((signInView = getRoot().findById(12)) != null) {
            TableView table = (TableView)signInView;
            table.reloadData();
        }

        // Kinds 20, 21, 22 and 23 are bound to this app as sender; the others accept any sender.
        NotificationManager.addObserver(this, 36, null);
        NotificationManager.addObserver(this, 35, null);
        NotificationManager.addObserver(this, 20, this.app);
        NotificationManager.addObserver(this, 21, this.app);
        NotificationManager.addObserver(this, 23, this.app);
        NotificationManager.addObserver(this, 22, this.app);
        NotificationManager.addObserver(this, 9, null);
        NotificationManager.addObserver(this, 11, null);
        NotificationManager.addObserver(this, 46, null);
        NotificationManager.addObserver(this, 48, null);

        // The flow starts only when the license check passes; otherwise its alert is already
        // showing.
        if (isLicenseValid()) {
            startSignInFlow();
        }

    }

    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * Calendar field 1 is YEAR. The check fails and shows an alert only when there is no valid
     * license and the year is below the cutoff; otherwise it returns true.
     */
    public final boolean isLicenseValid() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(1);
        if (!ResolverHolder.getInstance().hasValidLicense() && year < 2011) {
            AlertDialog dialog;
            (dialog = new AlertDialog(null, ResourceStrings.get(1183), this, 1010)).show();
            return false;
        }
        return true;
    }

    /**
     * Signs in at once only when preferences are enabled, an auto sign-in is pending and the app
     * has auto sign-in on. startSignInTimeout does nothing unless contacts.signingIn is set. When
     * no sign-in starts, the transport client is created on a background thread.
     */
    private void startSignInFlow() {
        this.app.prepareSignIn();

        boolean signingIn = false;
        ContactData cd = Registry.getContactData(this.screenId);
        System.out.println("No push");
        if (cd.getPreferences().isEnabled()) {
            if (cd.autoSignInPending) {
                if (((IMBaseApp)this.app).isAutoSignIn()) {
                    doSignIn();
                    signingIn = true;
                }
            }
        }

        startSignInTimeout();
        if (!signingIn) {
            new Thread("SetCredentialsViewController.viewDidAppear instantiate transport client") {
                public final void run() {
                    Registry.getContactData(screenId).getTransportClient();
                }
            }.start();
        }
    }

    public final void onHidden() {
    }

    /**
     * Releases focus from a focused edit field, drops the cached cells and flags, and removes
     * exactly the observer pairs that onShow adds. A kind or sender changed in only one of the two
     * lists would leave the screen subscribed, or never subscribed.
     */
    public final void onStop() {
        super.onStop();

        FocusedResponder focused;
        if ((focused = ScreenManager.getInstance().getFocused()) != null && focused instanceof EditField) {
            focused.releaseFocus();
        }
        usernameField = null;
        passwordField = null;
        passwordCheckbox = null;
        invisibleCheckbox = null;
        autoSignInCheckbox = null;
        pushCheckbox = null;
        savePassword = false;
        autoSignIn = false;
        pushEnabled = false;

        NotificationManager.removeObserver(this, 36, null);
        NotificationManager.removeObserver(this, 35, null);
        NotificationManager.removeObserver(this, 20, this.app);
        NotificationManager.removeObserver(this, 21, this.app);
        NotificationManager.removeObserver(this, 23, this.app);
        NotificationManager.removeObserver(this, 22, this.app);
        NotificationManager.removeObserver(this, 9, null);
        NotificationManager.removeObserver(this, 11, null);
        NotificationManager.removeObserver(this, 46, null);
        NotificationManager.removeObserver(this, 48, null);

        // Ends the display-update thread started in onShow.
        signingInProgress = false;
    }

    /**
     * Builds or reuses the cell for each section: 0 is the upgrade text, 1 the domain type, 2 the
     * username and password fields, and 3 the checkboxes. Cached field references win over
     * dequeued cells, and settings are applied only the first time a cell is cached.
     */
    public TableCell cellForRow(TableView self, int section, int row) {
        TableCell cell = null;
        Account account = Account.get(this.screenId);
        switch (section) {
            case 0:
                if ((cell = self.dequeueCell("UpgradeAvailableTableViewCell")) == null) {
                    cell = new TableCell("UpgradeAvailableTableViewCell");
                    cell.setText(ResourceStrings.get(1049));
                    cell.setColor(1);
                    cell.setFontStyle(8);
                    cell.setPadding(10);
                    cell.setAlignment(3);
                }
                break;
            case 1:
                if ((cell = self.dequeueCell("DomainTypeTableViewCell")) == null) {
                    cell = new TableCell("DomainTypeTableViewCell");
                    cell.setText(ResourceStrings.get(1071));
                    cell.setPadding(10);
                    cell.setColor(1);
                    cell.setFontStyle(8);
                    cell.setAlignment(3);
                }
                break;
            case 2:
                EditableCell field;
                switch (row) {
                    case 0:
                        field = (usernameField != null) ? usernameField : (EditableCell)self
                            .dequeueCell("FormTextTableViewCellUsername");
                        if (field == null) {
                            field = new EditableCell("FormTextTableViewCellUsername", this);
                        }
                        if (usernameField == null) {
                            field.textField.constraints = 1;
                            field.setLabel(this.title);
                            usernameField = field;
                            // The username is filled from the app only when an account exists for
                            // this screen.
                            if (account != null) {
                                setUsernameFields(null, null);
                            }
                        }
                        cell = field;
                        break;
                    case 1:
                        field = (passwordField != null) ? passwordField : (EditableCell)self
                            .dequeueCell("FormTextTableViewCellPassword");
                        if (field == null) {
                            field = new EditableCell("FormTextTableViewCellPassword", this);
                            field.setLabel(ResourceStrings.get(1070));
                            field.textField.setMasked(true);
                            field.textField.constraints = 1;
                        }
                        if (passwordField == null) {
                            if (account != null) {
                                // In token mode the field shows the placeholder. doSignIn treats
                                // that exact text as unchanged and any other value as a new
                                // password.
                                if (((IMBaseApp)this.app).usesAuthToken()) {
                                    // placeholder shown instead of the stored password in token mode
                                    field.setText("x982m8%d");
                                }
                                else {
                                    field.setText(account.getPassword());
                                }
                            }
                            passwordField = field;
                        }
                        cell = field;
                        break;
                }
                break;
            case 3:
                switch (row) {
                    case 0:
                        EditFieldPanel panel = (passwordCheckbox != null) ? passwordCheckbox : (EditFieldPanel)self
                            .dequeueCell("FormCheckboxTableViewCellPassword");
                        if (panel == null) {
                            panel = new EditFieldPanel("FormCheckboxTableViewCellPassword", this);
                            panel.setText(ResourceStrings.get(1017));
                        }
                        if (passwordCheckbox == null) {
                            // The panel starts from savePassword, which onShow loaded before
                            // reloadData.
                            panel.setChecked(savePassword);
                            passwordCheckbox = panel;
                        }
                        cell = panel;
                        break;
                    case 1:
                        EditFieldPanel invisiblePanel = (invisibleCheckbox != null) ? invisibleCheckbox : (EditFieldPanel)self
                            .dequeueCell("FormCheckboxTableViewCellInvisible");
                        if (invisiblePanel == null) {
                            invisiblePanel = new EditFieldPanel("FormCheckboxTableViewCellInvisible", null);
                            invisiblePanel.setText(ResourceStrings.get(1018));
                        }
                        if (invisibleCheckbox == null) {
                            invisiblePanel.setChecked(((IMBaseApp)this.app).isInvisible());
                            invisibleCheckbox = invisiblePanel;
                        }
                        cell = invisiblePanel;
                        break;
                    case 2:
                        // The auto sign-in and push rows come from helpers that
                        // onSavePromptChanged also calls, so both paths share the same cached
                        // panel.
                        updateAutoSignInCheckbox();
                        cell = autoSignInCheckbox;
                        break;
                    case 3:
                        updatePushCheckbox();
                        cell = pushCheckbox;
                        break;
                }
                break;
        }
        return cell;
    }

    /**
     * Does nothing when the table is missing. Otherwise it reuses, dequeues or creates the panel,
     * and sets it from autoSignIn only when the panel is first cached.
     */
    public final void updateAutoSignInCheckbox() {
        TableView table;
        if ((table = (TableView)getRootWidget().findById(12)) != null) {
            EditFieldPanel panel = (autoSignInCheckbox != null) ? autoSignInCheckbox : (EditFieldPanel)table
                .dequeueCell("FormCheckboxTableViewCellAutoSignIn");
            if (panel == null) {
                panel = new EditFieldPanel("FormCheckboxTableViewCellAutoSignIn", this);
                panel.setText(ResourceStrings.get(1020));
            }
            if (autoSignInCheckbox == null) {
                panel.setChecked(autoSignIn);
                autoSignInCheckbox = panel;
            }
        }
    }

    /**
     * Works like updateAutoSignInCheckbox, but for the push panel and pushEnabled.
     */
    public final void updatePushCheckbox() {
        TableView table;
        if ((table = (TableView)getRootWidget().findById(12)) != null) {
            EditFieldPanel panel = (pushCheckbox != null) ? pushCheckbox : (EditFieldPanel)table
                .dequeueCell("FormCheckboxTableViewCellPushEnable");
            if (panel == null) {
                panel = new EditFieldPanel("FormCheckboxTableViewCellPushEnable", this);
                panel.setText(ResourceStrings.get(1171));
            }
            if (pushCheckbox == null) {
                panel.setChecked(pushEnabled);
                pushCheckbox = panel;
            }
        }
    }

    /**
     * True only when allowed domains exist, the username text has no '@', and, in username-only
     * mode, no suffix is set yet. It gates every offer of the domain popup.
     */
    private boolean canSaveCredentials() {
        String text;
        return (getAllowedDomains() != null &&
            (text = usernameField.getText())
                .indexOf('@') < 0)
            &&
            (!isUsernameOnly() ||
            (isUsernameOnly() && StringUtils.isEmpty(usernameField.getSuffix())));
    }

    /**
     * Section 0 starts the upgrade. Section 1 opens the domain popup a quarter of the root height
     * down the screen. Other sections do nothing.
     */
    public void didSelectRow(TableCell self, TableView table, int section, int row) {

        switch (section) {
            case 0:
                // upgrade
                ((CommonAppMidlet)Settings.midlet).upgradeOffer.upgrade();
                return;
            case 1:
                if (domainPopup == null) {
                    domainPopup = new AutoSuggestPopup(null, this, getAllowedDomains(), null, 1);
                }
                domainPopup.show(getRoot(), getRootWidget().getHeight() / 4);
                break;
        }
    }

    public final int headerHeight(TableView self, int section) {
        return 0;
    }

    public final int rowType(TableView table, int section, int width) {
        return 0;
    }

    public final int numberOfSections(TableView self) {
        return 4;
    }

    /**
     * Example for section 3: a base of 1, plus 1 from hasPushOption (true here), plus 0 from
     * hasAltOption, plus 1 when push is supported on screen 10001 or 10005, gives 3. cellForRow
     * serves rows 0 to 3 of that section.
     */
    public final int numberOfRows(TableView self, int section) {

        int rows;
        switch (section) {
            case 0:
                // The upgrade row appears only when an upgrade URL is set.
                rows = (StringUtils.isNotEmpty(((CommonAppMidlet)Settings.midlet).upgradeOffer.getUpgradeUrl()))
                    ? 1
                    : 0;
                break;
            case 1:
                rows = (isUsernameOnly()) ? 1 : 0;
                break;
            case 2:
                rows = (this.screenId == 10009) ? 3 : 2;
                break;
            case 3:
                rows = 1;
                if (hasPushOption()) {
                    rows++ ;
                }
                if (hasAltOption()) {
                    rows++ ;
                }
                if (Settings.pushSupported && (this.screenId == 10001 || this.screenId == 10005)) {
                    rows++ ;
                }
                break;
            default:
                rows = 2;
                break;
        }
        return rows;
    }

    /**
     * Section 2 rows are 58 high. Section 3 rows grow to fit their label measured at the content
     * width, with a floor of 52: a label measuring 40 gives 52, and one measuring 70 gives 70. All
     * other rows are 52.
     */
    public int rowHeight(TableView self, int section, int row) {
        if (section == 2) {
            return 58;
        }
        else if (section == 3) {
            int width = self.getContentWidth();
            textMeasurer.setSize(width, 52);
            switch (row) {
                case 0:
                    textMeasurer.setText(ResourceStrings.get(1017));
                    break;
                case 1:
                    textMeasurer.setText(ResourceStrings.get(1018));
                    break;
                case 2:
                    textMeasurer.setText(ResourceStrings.get(1020));
                    break;
                case 3:
                    textMeasurer.setText(ResourceStrings.get(1171));
                    break;
            }
            textMeasurer.layout(width);
            if (textMeasurer.getHeight() < 52) {
                return 52;
            }
            return textMeasurer.getHeight();
        }
        return 52;
    }

    public final String titleForSection(TableView self, int section) {
        return null;
    }

    public final void onSubmit() {
        doSignIn();
    }

    /**
     * Result code 1012 is the one startSignInTimeout passes to showProgress. In that case Back
     * only dismisses the screen.
     */
    public final void onBack() {
        if (getResultCode() == 1012) {
            dismiss();
        }
        else {
            ScreenManager.getInstance().goBack();
        }
    }

    /**
     * Saves what the fields hold, falling back to the app's stored password when the password cell
     * has not been built. In token mode no password is saved.
     */
    private void submitCredentials() {
        String user = getUsernameWithDomain();
        String password;

        if (passwordField != null)
            password = passwordField.getText();
        else
            password = this.app.getPassword();

        if (((IMBaseApp)this.app).usesAuthToken()) {
            saveCredentials(user, null);
        }
        else {
            saveCredentials(user, password);
        }
    }

    public final void onDone() {
        if (getResultCode() == 1012) {
            dismiss();
        }
        else {
            doSignIn();
        }
    }

    /**
     * States 0, 1 and 4 go to the table first. Anything the table does not consume falls through
     * to the base screen.
     */
    public final boolean handleKeyEvent(int key, int state) {
        boolean pressed = false;
        switch (state) {
            case 0:
            case 1:
            case 4: {
                FocusedResponder handler;
                if ((handler = getRootWidget().findById(12)) != null) {
                    pressed = handler.handleKeyEvent(key, state);
                }
                break;
            }
            case 2:
                clickCount++ ;
                if (Settings.debug && clickCount > 10) {
                    clickCount = 0;
                }
                break;
            default:
                clickCount = 0;
                break;
        }

        if (!pressed) {
            pressed = super.handleKeyEvent(key, state);
        }
        return pressed;
    }

    /**
     * Switches to the account model only when it differs from current, then clears the view.
     */
    private void reloadView() {
        AccountModel model = (AccountModel)Registry.getModel(this.screenId);
        if (current != model) {
            setCurrent((ScreenModel)model);
            clearView();
        }
    }

    /**
     * Notifications are handled here only while the table exists. Kind 48 and the listed kinds are
     * consumed; every other kind goes to super.
     */
    public final void onEvent(TaggedValue value) {
        if (value == null) {
            return;
        }
        Widget child = getRoot().findById(12);
        boolean handled = false;
        if (child instanceof TableView) {
            TableView table = (TableView)child;
            int type = value.kind;
            handled = true;
            waitingForSignIn = false;
            switch (type) {
                case 9:
                case 11: {
                    Object rectObj;
                    // Kind 9 shrinks the table by the height of the rect carried in the event,
                    // then scrolls the focused edit field into view if it is a direct child of the
                    // table. Kind 11 adds that height back.
                    if ((rectObj = value.attributes.get("NOTI_PROP_RECT")) instanceof Rect) {
                        Rect drect = (Rect)rectObj;
                        Rect rect = table.getBounds();
                        if (type == 9) {
                            rect.size.height -= drect.size.height;
                            table.setFrame(rect);
                            FocusedResponder listener;
                            Widget newFocus;
                            if ((listener = ScreenManager.getInstance().getFocused()) != null
                                && listener instanceof EditField
                                && (newFocus = (Widget)listener).parent == table) {
                                table.scrollToVisible(newFocus.getBounds());
                            }
                            break;
                        }
                        rect.size.height += drect.size.height;
                        table.setFrame(rect);
                    }
                    break;
                }
                case 20:
                    reloadView();
                    break;
                // Sign-in failed: closes progress if a model is current, resets the signing flag
                // and shows the error text carried by the event.
                case 21:
                    if (this.current != null) {
                        closeProgress();
                    }
                    clearView();
                    contacts.signingIn = false;
                    if (value.attributes != null) {
                        String errMsg = (String)value.attributes.get("NOTI_SIGNIN_ERROR");
                        AlertDialog dialog;
                        (dialog = new AlertDialog(null, errMsg, this, 1010)).show();
                    }
                    break;
                case 23:
                    clearView();
                    break;
                // Lists loaded: signed in, on to the buddy list.
                case 22:
                    clearView();
                    contacts.signingIn = false;
                    ScreenManager.getInstance().replace(Registry.getValueSource(this.screenId));
                    break;
                // Stops the sign-in and clears this screen's live session entries.
                case 35:
                case 36:
                    clearView();
                    contacts.signingIn = false;
                    LiveSessions.clear(this.screenId);
                    if (this.current != null) {
                        closeProgress();
                    }
                    break;
                // Saves the current field values without signing in.
                case 46:
                    submitCredentials();
                    break;
                // Consumed here so it does not reach super.
                case 48:
                    break;
                default:
                    handled = false;
                    break;
            }
        }
        if (!handled) {
            super.onEvent(value);
        }
    }

    /**
     * Writes, in order, the save flag, the credentials (the password dropped in token mode), the
     * invisible state when its panel exists, auto sign-in through the onVisibilityChanged hook,
     * and the push flag. The app session is reset last.
     */
    private void saveCredentials(String user, String password) {
        ((IMBaseApp)this.app).setSavePassword(savePassword);
        if (((IMBaseApp)this.app).usesAuthToken()) {
            ((IMBaseApp)this.app).setCredentials(user, null, savePassword);
        }
        else {
            ((IMBaseApp)this.app).setCredentials(user, password, savePassword);
        }

        if (invisibleCheckbox != null) {
            ((IMBaseApp)this.app).setInvisible(invisibleCheckbox.inputField.isChecked());
        }

        // onVisibilityChanged is empty here, so only subclasses receive the auto sign-in flag
        // through it.
        onVisibilityChanged(autoSignIn);
        ((IMBaseApp)this.app).setPushEnabled(pushEnabled);

        ((IMBaseApp)this.app).getSession()
            .reset();
    }

    /**
     * Wrap up logic to collect the username field and domain field in the current syntax.
     * 
     * @return String joined username and domain (if needed).
     */
    private String getUsernameWithDomain() {
        String username = null;
        String domain = null;
        if (usernameField != null) {
            username = usernameField.getText();
            // Example: text "abc" with suffix "@xyz" gives "abc@xyz". Without the field, the app's
            // stored username is used.
            if ((domain = usernameField.getSuffix()) != null) {
                username = new StringBuffer(String.valueOf(username))
                    .append(domain)
                    .toString();
            }
        }
        else {
            username = ((IMBaseApp)this.app).getUsername();
        }
        return username;
    }

    /**
     * Order matters. A running sign-in returns early, and a pending auto sign-in is cancelled
     * before any check. A blocked state, an '@' in the name and empty fields each show an alert
     * and stop. Any NullPointerException along the way ends in alert 1044.
     */
    public final void doSignIn() {
        try {
            DebugLog.log("entered SetCred.doSignIn");
            if (contacts.signingIn) {
                return;
            }

            DebugLog.log("SetCred.doSignIn after isSigningIn check");
            Registry.getContactData(this.screenId).autoSignInPending = false;

            if (ResolverHolder.getInstance().isBlocked()) {
                StreamUtil.alert(ResourceStrings.get(1093));
                return;
            }

            String username = getUsernameWithDomain();
            String password = null;

            if (username.indexOf("@") >= 0) {
                AlertDialog dialog;
                (dialog = new AlertDialog(null, ResourceStrings.get(1220),
                                         this, 1010)).show();
                return;
            }

            // The name is normalised only after the '@' check, and the saved and login names use
            // this normalised form.
            username = this.app.normalizeUsername(username);
            if (passwordField != null)
                password = passwordField.getText();
            else
                password = ((IMBaseApp)this.app).getPassword();

            // A real password typed over the placeholder in token mode marks the stored token
            // invalid.
            if (((IMBaseApp)this.app).usesAuthToken() &&
                !password.equals("x982m8%d") &&
                passwordField != null) {
                ((IMBaseApp)this.app).setAuthTokenValid(false);
            }

            DebugLog.log("SetCred.doSignIn before username/pw empty check");
            // In token mode an empty password is accepted.
            if (StringUtils.isEmpty(username) ||
                (StringUtils.isEmpty(password) && !this.app.usesAuthToken())) {
                AlertDialog dialog;
                (dialog = new AlertDialog(null, ResourceStrings.get(1039),
                                         this, 1010)).show();
                return;
            }

            if ("x982m8%d".equals(password) && this.app.usesAuthToken()) {
                // token only: the stored password was not changed
                this.savedUsername = username;
                this.savedPassword = null;
            }
            else {
                this.savedUsername = username;
                this.savedPassword = password;
            }
            IMBaseApp app = (IMBaseApp)this.app;

            ImClient imClient = ((ImContactData)this.contacts).getImClient();
            imClient.setUsername(username);
            // In token mode the client keeps its previous password when the field is empty or
            // still shows the placeholder.
            if (!app.usesAuthToken() ||
                (StringUtils.isNotEmpty(password) && !"x982m8%d".equals(password))) {
                imClient.password = password;
            }

            signInWithCredentials(username, password, app, imClient);

            // Progress and the timeout start only if the app reports that it is connecting.
            if (app.isConnecting()) {
                startSignInTimeout();
            }
        }
        catch (NullPointerException e) {
            AlertDialog dialog;
            (dialog = new AlertDialog(null, ResourceStrings.get(1044),
                                     this, 1010)).show();
        }

    }

    private void signInWithCredentials(String username, String password, IMBaseApp app, ImClient imClient) {
        // Saves the credentials captured by doSignIn before the login attempt.
        saveCredentials(this.savedUsername, this.savedPassword);
        // Another user than the stored one (letter case aside) starts without the stored messages.
        app.updateNames(username.toLowerCase(), null, true);
        app.tryLogin();
    }

    /**
     * Acts only while contacts.signingIn is set. It marks the screen as waiting, starts the timer
     * thread, then shows progress with result code 1012.
     */
    private void startSignInTimeout() {
        System.out.println("Signin process 1111");
        if (contacts.signingIn) {
            System.out.println("Signin process 2222");
            String message = StreamUtil.format(ResourceStrings.get(1019),
                new String[] {
                    Account.getDisplayName(this.screenId),
                    getUsernameWithDomain()
                });
            System.out.println("Signin process 3333");
            waitingForSignIn = true;
            // gives up waiting after three minutes
            Thread timeoutThread;
            (timeoutThread = new Thread() {
                public final void run() {
                    try {
                        Thread.sleep(180000L);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Any notification handled by onEvent's table branch clears the flag, so this
                    // runs only when no such event arrived in time.
                    if (isWaitingForSignIn(SignInScreen.this)) {
                        clearView();
                        ImContactData contactData;
                        (contactData = (ImContactData)Registry.getContactData(app.accountId)).signingIn = false;
                        setEnabled(false);
                        // The alert is skipped once the client is marked notified, which
                        // onDialogResult does for dialog 119.
                        if (!Registry.getContactData(app.accountId).getTransportClient().notified) {
                            AlertDialog dialog;
                            (dialog = new AlertDialog(null, ResourceStrings.get(1044),
                                                     null, 1010)).show();
                        }
                    }
                }
            }).start();
            showProgress(message, ResourceManager.getInstance().getString(67, this.screenId), 1012);
        }
    }

    /**
     * Stores mode for the later answer and shows a modal question dialog tagged 16. onDialogResult
     * routes that dialog's answer to restoreFields or onSignInTimeout.
     */
    public final void showPendingError(int mode) {
        this.mode = mode;
        AlertDialog dialog;
        (dialog = new AlertDialog(null, ResourceStrings.get(1041),
            this, AlertDialog.QUESTION)).modal = true;
        dialog.componentId = 16;
        dialog.show();
    }

    /**
     * Clears the static flag first, which ends the display thread, then waits 2.5 s. Mode 0 resets
     * all record stores and the midlet. Any other mode keeps the typed username with no password,
     * drops the cached cells and turns push off. In both cases the client is disconnected and the
     * table reloaded.
     */
    public final void onSignInTimeout() {
        signingInProgress = false;

        try {
            Thread.sleep(2500L);
        }
        catch (InterruptedException e) {
        }

        if (this.mode == 0) {
            try {
                RecordStoreWrapper.resetAllStores();
            }
            catch (Exception e) {
            }
            ((ImContactData)this.contacts).getImClient().disconnect();
            Settings.midlet.reset();
        }
        else if (this.usernameField != null) {
            String username = this.usernameField.getText();
            String domain;
            if ((domain = this.usernameField.getSuffix()) != null) {
                username = new StringBuffer(String.valueOf(username)).append(domain)
                    .toString();
            }
            ((IMBaseApp)this.app).setCredentials(username, null, false);
            this.usernameField = null;
            this.passwordField = null;
            this.passwordCheckbox = null;
            this.invisibleCheckbox = null;
            this.autoSignInCheckbox = null;
            this.pushCheckbox = null;
            ((IMBaseApp)this.app).setPushEnabled(false);

        }
        ((ImContactData)this.contacts).getImClient().disconnect();
        TableView table;
        if ((table = (TableView)getRootWidget().findById(12)) != null) {
            table.reloadData();
        }
        this.mode = 0;
    }

    private boolean isDomainAllowed(String domain) {
        int[] domainIds = null;
        String string = null;
        if ((domainIds = getAllowedDomains()) != null) {
            for (int i = 0; i < domainIds.length; i++) {
                string = ResourceStrings.get(domainIds[i]);
                if (string != null && string.length() > 0 && string.charAt(0) == '@' && domain.charAt(0) != '@') {
                    string = string.substring(1);
                }
                if (StringUtils.equalsIgnoreCaseNullSafe(domain, string)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing before the username cell exists, and reads a null username from the app.
     * Outside username-only mode the whole name is shown. Otherwise the part after '@' becomes the
     * suffix only if it is an allowed domain; if not, the whole name is shown with no suffix.
     */
    private void setUsernameFields(String username, String domain) {
        String display = null;
        String suffix = domain;
        if (this.usernameField != null) {
            if (username == null) {
                username = this.app.getUsername();
            }

            if (!this.isUsernameOnly()) {
                display = username;
            }
            else {
                String[] tokens = null;
                if ((tokens = splitUsername(username)) != null) {
                    display = tokens[0];
                    if (tokens.length > 1) {
                        if (isDomainAllowed(tokens[1])) {
                            suffix = tokens[1];
                        }
                        else {
                            display = username;
                            suffix = null;
                        }
                    }
                }
            }
            this.usernameField.setText(display);
            // A suffix without '@' gets one, so "xyz" becomes "@xyz". Touch input uses suffix
            // style 2, and key input uses style 0.
            if (StringUtils.isNotEmpty(suffix) && suffix.length() > 0 && suffix.charAt(0) != '@') {
                suffix = new StringBuffer(String.valueOf('@')).append(suffix)
                    .toString();
            }
            if (Settings.touchInput) {
                this.usernameField.setSuffix(suffix, 2);
            }
            else {
                this.usernameField.setSuffix(suffix, 0);
            }

        }
    }

    /**
     * Only mode 1 reloads the fields and checkboxes from the app; mode goes back to 0 either way.
     */
    public final void restoreFields() {
        // restore the username fields and checkboxes
        if (this.mode == 1) {
            setUsernameFields(null, null);
            if (this.passwordField != null) {
                this.passwordField.setText(((IMBaseApp)this.app).getPassword());
            }

            if (this.passwordCheckbox != null) {
                this.passwordCheckbox.inputField.setChecked(((IMBaseApp)this.app).isSavePassword());
            }
            if (this.invisibleCheckbox != null) {
                this.invisibleCheckbox.inputField.setChecked(((IMBaseApp)this.app).isInvisible());
            }
            if (this.autoSignInCheckbox != null) {
                this.autoSignInCheckbox.inputField.setChecked(((IMBaseApp)this.app).isAutoSignIn());
            }
            if (this.pushCheckbox != null) {
                this.pushCheckbox.inputField.setChecked(((IMBaseApp)this.app).isPushEnabled());
            }
        }

        this.mode = 0;
    }

    private String[] splitUsername(String username) {
        return StreamUtil.split(username, '@');
    }

    /**
     * Routes by which cached panel owns the checkbox. Each branch stores its flag before calling a
     * handler.
     */
    public final void onCheckChanged(Checkable cb) {
        if (this.passwordCheckbox != null && this.passwordCheckbox.inputField == cb) {
            this.savePassword = cb.isChecked();
            onSavePromptChanged(cb);
        }
        else if (this.autoSignInCheckbox != null && this.autoSignInCheckbox.inputField == cb) {
            this.autoSignIn = cb.isChecked();
            // For the auto sign-in box, this handler turns save password on whatever the new state
            // is.
            onPasswordPromptChanged(cb);
        }
        else if (this.pushCheckbox != null && this.pushCheckbox.inputField == cb) {
            this.pushEnabled = cb.isChecked();
            // For the push box, this handler shows alert 1172 and turns on save password when the
            // box is checked.
            onAutoSignInChanged(cb);
        }
    }

    /**
     * Unchecking save password also unchecks auto sign-in and push. It builds those panels first
     * if needed, so their flags stay consistent.
     */
    public void onSavePromptChanged(Checkable cb) {
        if (cb.isChecked()) {
            BooleanStrings.TRUE.equals(Settings.midlet.getAppProperty("umx-do-saved-prompt"));
            return;
        }

        updateAutoSignInCheckbox();
        if (this.autoSignInCheckbox != null && this.autoSignInCheckbox.inputField.isChecked()) {
            this.autoSignInCheckbox.inputField.setState((byte)0, false);
            this.autoSignIn = false;
        }

        updatePushCheckbox();
        if (this.pushCheckbox != null && this.pushCheckbox.inputField.isChecked()) {
            this.pushCheckbox.inputField.setState((byte)0, false);
            this.pushEnabled = false;
        }

    }

    /**
     * Checks the save-password panel and sets savePassword, whatever state cb has.
     */
    public void onPasswordPromptChanged(Checkable cb) {

        if (this.passwordCheckbox != null) {
            this.passwordCheckbox.inputField.setState((byte)1, false);
            this.savePassword = true;
        }
    }

    public final void onAutoSignInChanged(Checkable cb) {
        if (cb.isChecked()) {
            AlertDialog dialog;
            (dialog = new AlertDialog(null, ResourceStrings.get(1172),
                this, 1010)).show();

        }

        // checking this also turns on saving the password
        if (cb.isChecked() && this.passwordCheckbox != null) {
            this.passwordCheckbox.inputField.setState((byte)1, false);
            this.savePassword = true;
        }
    }

    public final boolean canEdit(EditField textField)
    {
        return true;
    }

    /**
     * Returns true only after opening the domain popup for an '@' typed at the end of the
     * username, when canSaveCredentials allows it. Every other edit returns false.
     */
    public final boolean replaceText(EditField textField, int offsetRemoved, int parsedCount, String data) {

        if (this.usernameField != null && this.usernameField.textField == textField) {
            String text = textField.getText();

            if (data.equals("@") &&
                offsetRemoved == text.length() &&
                canSaveCredentials())
            {
                if (this.domainPopup == null) {
                    this.domainPopup = new AutoSuggestPopup(null, this, getAllowedDomains(), null, 1);
                }
                Widget signInView;
                if ((signInView = getRoot().findById(12)) != null) {
                    this.domainPopup.show(getRoot(), getRootWidget().getHeight() / 4);
                    return true;
                }
            }
        }
        return false;
    }

    public final void onTextChanged(EditField child) {
    }

    public final boolean handleEdit(EditField child) {
        return false;
    }

    /**
     * After a resize, the focused field is scrolled back into view in the table.
     */
    public final void onResize(int size) {
        super.onResize(size);
        if (EditField.getFocused() != null) {
            scrollToField(EditField.getFocused());
        }
    }

    private void scrollToField(EditField field) {
        Widget signInView;
        if (active && (signInView = getRoot().findById(12)) != null && signInView.isDescendantOf(field)) {
            TableView table;
            (table = (TableView)signInView).scrollTo(field);
        }
    }

    /**
     * Rewrites the username and suffix from the field, may offer the domain popup, then refreshes.
     * It assumes usernameField is set.
     */
    public final void onEditEnded(EditField child, int count) {
        setUsernameFields(this.usernameField.getText(), this.usernameField.getSuffix());
        setVisibility(false);
        autoCompleteEmail();
        refresh();
    }

    /**
     * Uses the same gate as replaceText but reports no result. The popup is shown only while the
     * table exists.
     */
    private void autoCompleteEmail() {
        // offers the domain list
        if (canSaveCredentials()) {
            if (this.domainPopup == null) {
                this.domainPopup = new AutoSuggestPopup(null, this, getAllowedDomains(), null, 1);

            }
            Widget signInView;
            if ((signInView = getRoot().findById(12)) != null) {
                this.domainPopup.show(getRoot(), getRootWidget().getHeight() / 4);
            }
        }
    }

    /**
     * Dialog 16 comes from showPendingError: action 1075 restores the fields and 1074 runs the
     * timeout path. Dialog 119 marks the client notified and disables the screen when the response
     * equals string 1099.
     */
    public final void onDialogResult(AlertDialog ctl, int action) {

        super.onDialogResult(ctl, action);

        if (ctl.componentId == 16) {
            if (action == 1075) {
                restoreFields();
            }
            else if (action == 1074) {
                onSignInTimeout();
            }
        }
        else if (ctl.componentId == 119) {
            ((ImContactData)this.contacts).getImClient().notified = true;
            setEnabled(!ResourceStrings.get(1099).equals(ctl.getResponse()));
        }
    }

    /**
     * From the domain popup, ids above 0 other than 1056 change the username. Id 1072 clears the
     * suffix and re-inserts '@' when allowed; other ids set the suffix in username-only mode or
     * insert the domain text. Popup 112 offers Back (1135) and upgrade (1051).
     */
    public void onMenuSelected(AutoSuggestPopup popup, int id) {
        super.onMenuSelected(popup, id);
        if (popup == this.domainPopup) {
            if (this.usernameField != null && id > 0 && id != 1056) {
                if (id != 1072) {
                    if (isUsernameOnly()) {
                        String[] parts = null;
                        if ((parts = splitUsername(this.usernameField.getText())) != null) {
                            this.usernameField.setText(parts[0]);
                        }
                        if (Settings.touchInput) {
                            this.usernameField.setSuffix(ResourceStrings.get(id), 2);
                        }
                        else {
                            this.usernameField.setSuffix(ResourceStrings.get(id), 0);
                        }
                    }
                    else {
                        this.usernameField.textField.insert(ResourceStrings.get(id));
                    }
                }
                else {
                    if (Settings.touchInput) {
                        this.usernameField.setSuffix((String)null, 2);
                    }
                    else {
                        this.usernameField.setSuffix((String)null, 0);
                    }
                    if (canSaveCredentials()) {
                        this.usernameField.textField.insert("@");
                    }
                }
            }
        }
        else if (popup.componentId == 112) {
            if (id == 1135) {
                ScreenManager.getInstance().goBack();
            }
            else if (id == 1051) {
                ((CommonAppMidlet)Settings.midlet).upgradeOffer.upgrade();
            }
        }
    }

    /**
     * The title string depends on whether this is screen 10005. errorShown is set before the
     * dialog is shown, and the text uses layout 2 for touch input and 1 otherwise.
     */
    public final void showErrorDialog(int resourceId) {
        String screenTitle = (this.screenId == 10005) ? ResourceStrings.get(1130) : ResourceStrings
            .get(1127);

        Settings.errorShown = true;
        AlertDialog dialog = new AlertDialog(screenTitle,
            ResourceStrings.get(resourceId),
            this,
            1010);

        TextHolder holder = dialog.textHolder;
        if (Settings.touchInput) {
            holder.setLayout(2);
        }
        else {
            holder.setLayout(1);
        }
        holder.setColor(0);
        holder.setPadding(0);
        dialog.show();
    }

    public boolean canSelectRow(TableView table, int parsedCount, int data) {
        return true;
    }

    /**
     * Leaving the username field rewrites its suffix and offers the domain popup, as onEditEnded
     * does.
     */
    public final void onFocusChanged(EditField tf, boolean hasFocus) {
        if (this.usernameField != null && this.usernameField.textField == tf) {
            if (!hasFocus) {
                setUsernameFields(this.usernameField.getText(), this.usernameField.getSuffix());
                autoCompleteEmail();
            }
        }
    }

    /**
     * The timeout thread uses this static accessor to read the instance's waiting flag.
     */
    public static final boolean isWaitingForSignIn(SignInScreen instance) {
        return instance.waitingForSignIn;
    }

    public static final boolean isSigningIn() {
        return signingInProgress;
    }
}

/*
 * Builds a form screen's frame once (title bar, subclass content and a two-command soft-key bar)
 * and turns soft keys and bar taps into actions such as submit, menu, back and done. Each hook is
 * a chain of aliases ending in one default body, so a subclass may override any link. Call
 * setViewType first so the account and contact data fields are bound. While shown, the screen
 * observes notification 13 and lays itself out again on keyboard and resize events. It also keeps
 * at most one progress dialog and the code it was opened with.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base of the form screens (sign-in, profile, contact info, settings, edit forms, chat). The root
 * view is built once: a frame holding the title bar, the content made by createRootView and the
 * soft-key bar. The subclasses override the hooks under their own names; each group below has one
 * body and one-line aliases, so any one name may be overridden.
 */
public abstract class BaseScreen extends Screen
    implements ActionListener, NotificationObserver, NavigableScreen, OptionsHost
{
    /** Bottom inset of the content; the soft-key bar sits below the content. */
    public static final int bottomInset = 8, footerHeight = bottomInset, style = bottomInset, layoutContext = bottomInset;

    /**
     * Both hold the same id, set together by setViewType.
     */
    public int screenId, viewType;
    public Account app;
    /**
     * All three always refer to the same ContactData.
     */
    public ContactData contacts, contactData, parent;
    public ScreenModel current;
    public TextItem textMeasurer = new TextItem();

    private String title;
    private Widget content;
    private TriButtonBar bar;
    /**
     * Default commands are 1055 on the left and 1012 on the right. They are stored even before the
     * bar exists and applied when initialize builds it.
     */
    private int leftKey = 1055, rightKey = 1012;
    /**
     * The single progress dialog. resultCode is the code it was opened with, and is reset to 0
     * whenever it goes away.
     */
    private AlertDialog progress;
    private int resultCode;

    public void setViewType(int type) {
        screenId = viewType = type;
        // findById returns null when no account has this id, so app may be null.
        app = Account.findById(type);
        contacts = contactData = parent = (ContactData) Registry.getContactData(type);
    }

    public final ContactData getController() { return contacts; }

    // ---- build: frame = title bar + content + soft-key bar, made once

    public void prepare() {
        // A null owner means the frame is not built yet, so repeated calls build only once.
        if (owner == null) initialize();
    }

    public boolean initialize() {
        Widget frame = new Widget() {
            public void doLayout() {
                // The title bar is the default font height plus 8. With a 16 px font on a 320 px
                // frame, the title takes 0 to 24, the bar sits at 268, and the content gets 244
                // px.
                int w = getWidth(), h = getHeight(), t = Font.getDefaultFont().getHeight() + 8;
                ((Widget) children.elementAt(0)).setBounds(0, 0, w, t);
                bar.setBounds(0, h - 52, w, 52);
                content.setBounds(0, t, w, h - t - 52);
                // Runs after the content has its new bounds and before the children are laid out,
                // so the layout hooks see the final size.
                layoutView(content);
                super.doLayout();
            }
        };
        Widget titleBar = new Widget() {
            public void paintSelf(Graphics g, Rect clip) {
                super.paintSelf(g, clip);
                if (title != null) {
                    g.setColor(0xFFFFFF);
                    g.drawString(title, 6, 4, Graphics.TOP | Graphics.LEFT);
                }
            }
        };
        titleBar.imageId = 66;
        titleBar.setMode(2);
        frame.addChild(titleBar);
        content = createRootView();
        frame.addChild(content);
        // The bar reports its buttons to this screen, so taps arrive in onChange.
        bar = new TriButtonBar(this);
        frame.addChild(bar);
        frame.controller = this;
        owner = frame;
        // Pushes the commands stored before the bar existed onto its labels.
        setLeftKey(leftKey);
        setRightKey(rightKey);
        updateKeys();
        return true;
    }

    public Widget createRootView() { return createRootItem(); }
    public Widget createRootItem() { return newContainer(); }
    public Widget newContainer() { return new Widget(); }

    public Widget getRootView() { return content; }
    public final Widget getView() { return getRootView(); }
    public final Widget getContentView() { return getRootView(); }
    public final Widget getEventHandler() { return getRootView(); }
    public final Widget getRootWidget() { return getRootView(); }
    public final Widget getRoot() { return getRootView(); }

    public void layoutView(Widget view) { layoutSignInView(view); }
    public void layoutSignInView(Widget view) { applyState(view); }
    public void applyState(Widget view) { refreshView(view); }
    public void refreshView(Widget view) { }

    public void updateKeys() { onActivate(); }
    public void onActivate() { }

    // ---- title and soft keys

    public void setTitle(String text) {
        title = text;
        // Does nothing visible until the frame is built, but the title is kept for the next paint.
        refresh();
    }

    public final void setTitleId(int id) { setTitle(ResourceStrings.getString(id)); }

    public final void setLeftKey(int id) {
        leftKey = id;
        if (bar != null) bar.setLabel(id);
    }

    public final void setRightKey(int id) {
        rightKey = id;
        if (bar != null) bar.setRightLabelId(id);
    }

    public final void setLeftCommand(int id) { setLeftKey(id); }
    public final void setRightCommand(int id) { setRightKey(id); }

    public void refresh() {
        if (owner != null) ((Widget) owner).invalidate();
    }

    public final void redraw() { refresh(); }
    public void refreshView() { refresh(); }

    // ---- show and hide

    public boolean present() {
        super.present();
        ((Widget) owner).requestLayout();
        // Leads through the alias chain to onShow, which adds the observer for notification 13.
        registerListeners();
        return true;
    }

    public boolean hide() {
        // Unregisters only while active, so a screen that was never presented does not remove an
        // observer it never added.
        if (active) unregisterListeners();
        return super.hide();
    }

    /** Not an input owner: SM.tryShow must not hide the screen when a widget takes the keys. */
    public void deactivate() { }

    public void registerListeners() { attachListeners(); }
    public void attachListeners() { onShow(); }
    public void onShow() { NotificationManager.addObserver(this, 13, null); }

    public void unregisterListeners() { detachListeners(); }
    public void detachListeners() { onHide(); }
    public void onHide() { onStop(); }
    public void onStop() { NotificationManager.removeObserver(this, 13, null); }

    public boolean canDeactivate() { return canFinish(); }
    public boolean canFinish() { return allowBack(); }
    public boolean allowBack() { return handleBack(); }
    public boolean handleBack() { return true; }

    public void onResize(int kind) { prepareLayout(kind); }
    public void prepareLayout(int kind) { onVisible(kind); }
    /** Lays out now, so the overrides that scroll to the focused field see the new sizes. */
    public void onVisible(int kind) {
        if (owner != null) ((Widget) owner).layout();
    }

    /** Kinds 9/11 (keyboard shown/hidden) and 13 (screen resized) lay the screen out again. */
    public void onEvent(TaggedValue value) {
        // Other kinds are ignored. These three run the onResize chain down to onVisible, which
        // lays the frame out at once.
        if (value.kind == 9 || value.kind == 11 || value.kind == 13) onResize(value.kind);
    }

    // ---- keys and commands

    public boolean handleKey(int key, int type) { return handleCommand(key, type); }
    public boolean handleCommand(int key, int type) { return handleKeyEvent(key, type); }

    /** Types 5 and 6 are the left and right soft keys. */
    public boolean handleKeyEvent(int key, int type) {
        if (type == 5) softKey(leftKey);
        else if (type == 6) softKey(rightKey);
        else return false;
        return true;
    }

    public void onChange(Widget w) {
        // Only the first and third bar buttons map to commands; any other widget is ignored.
        if (bar != null && w == bar.firstButton) softKey(leftKey);
        else if (bar != null && w == bar.thirdButton) softKey(rightKey);
    }

    private void softKey(int id) {
        // Ids below 1000 other than 1055 do nothing. By default the left 1055 goes onSubmit,
        // handleSelect, runAction(1055), onDone and on to dismiss, while the right 1012 goes
        // onBack, submit, onClose and on to dismiss.
        if (id == 1055) onSubmit();
        else if (id >= 1000) runAction(id);
    }

    public final void runAction(int id) {
        if (id == 1118) {
            // A null list from getMenuIds means no menu is opened. Otherwise it drops a quarter of
            // the content's height below its top.
            int[] ids = getMenuIds();
            if (ids != null) {
                AutoSuggestPopup menu = new AutoSuggestPopup(null, this, ids, null, 1);
                // 112 marks the popup as the options menu.
                menu.componentId = 112;
                menu.show(getRootView(), getRootView().getHeight() / 4);
            }
        }
        else if (id == 1012 || id == 1135) onBack();
        else if (id == 1055) onDone();
        else onSubmit();
    }

    public final void navigateTo(int id) { runAction(id); }

    public final void navigateTo(Controller screen) { ScreenManager.getInstance().show(screen); }

    public int[] getMenuIds() { return getIndexPath(); }
    public int[] getIndexPath() { return getDomainIdList(); }
    public int[] getDomainIdList() { return null; }

    public void onSubmit() { handleSelect(); }
    public void handleSelect() { runAction(1055); }

    public void onDone() { validateAndSave(); }
    public void validateAndSave() { refreshIfNeeded(); }
    public void refreshIfNeeded() { dismiss(); }

    public void onBack() { submit(); }
    public void submit() { onClose(); }
    public void onClose() { dismiss(); }

    /** Closes the progress if it is up, else leaves this screen. */
    public void dismiss() {
        // With a progress showing, back and done close it rather than leaving the screen.
        if (progress != null) closeProgress();
        else ScreenManager.getInstance().goBack();
    }

    public final void showDefault() { dismiss(); }

    public void onMenuSelected(AutoSuggestPopup popup, int id) { }

    public void onDialogResult(AlertDialog dialog, int id) {
        // The dialog has already closed itself before reporting, so only the reference and the
        // code are cleared.
        if (dialog == progress) {
            progress = null;
            resultCode = 0;
        }
    }

    // ---- progress

    public final void showProgress(String message, int iconId, int code) {
        // Closing first keeps a single progress. The code doubles as the dialog type: 1074 gives
        // yes and no, 0 gives no buttons, and any other value gives one button with that id.
        closeProgress();
        resultCode = code;
        (progress = new AlertDialog(null, message, this, code, iconId)).show();
    }

    public final void closeProgress() {
        if (progress != null) progress.close();
        progress = null;
        resultCode = 0;
    }

    public final void clearView() { closeProgress(); }

    public final int getResultCode() { return resultCode; }

    public final void setCurrent(ScreenModel model) { current = model; }

    public void setLayout(int layout) { }
    public void showView(int view) { }
    public void setLoading(boolean loading) { }
    public void setVisibility(boolean visible) { }
    public void setEnabled(boolean enabled) { }
}

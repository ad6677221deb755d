/*
 * Singleton that owns the on-screen layer stack and the navigation history, and routes all device
 * input. screenStack holds MemoryOverlay layers sorted by ascending priority; paint draws them
 * bottom to top, and pointer events go to the highest enabled layer whose priority exceeds
 * currentView's. history is a stack of Controllers: show, replace and goBack hide the top screen,
 * change the stack, and place the new top's owner widget into currentView. Key events start at the
 * current displayable and follow getNextHandler until one consumes them. Input, navigation and
 * paint all hold the static applicationLock, so they do not interleave.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;


public final class ScreenManager extends Responder implements CommandListener, ScreenListener
{
	/**
	 * Last dragged position; it is reset on every press so the first drag after it always differs
	 * and is posted.
	 */
	private Point lastPointer;
	private static final NamedLock applicationLock;
	/**
	 * Responder set by setCurrent or tryShow; getCurrentDisplayable forgets it once it is inactive
	 * or its widget is no longer showing.
	 */
	private static Responder currentScreen;
	/**
	 * currentForm and previousForm each get a type-4 event when they are replaced, and both are
	 * cleared on every pointer release.
	 */
	private static Widget currentForm;
	private static Widget previousForm;
	private static Refreshable listener;
	private static EventCallback callback;
	/**
	 * Milliseconds that paint sleeps before drawing; reset to 0 after a sleep completes.
	 */
	private static int pendingDelay;
	/**
	 * 0 when the callback reports landscape, 1 otherwise, as set in sizeChanged.
	 */
	private static int orientation;
	public MemoryOverlay currentView;
	private int viewHeight;
	private int viewWidth;
	private Vector screenStack;
	private TextBox textBox;
	private Vector history;
	/**
	 * secretCode holds the eight key codes of the hidden sequence, built lazily by initCode.
	 * codeIndex counts how many keys in a row have matched.
	 */
	private static int[] secretCode;
	private static int codeIndex;
	/**
	 * Lookup table indexed 0–11 by the derived keys in initCode.
	 */
	private static final int[] digitKeys;
	
	static {
		applicationLock = new NamedLock("applicationLock");
	    currentScreen = null;
	    currentForm = null;
	    listener = null;
	    callback = null;
	    pendingDelay = 0;
	    orientation = 0;
	    secretCode = null;
	    codeIndex = 0;
	    digitKeys = new int[] { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 42, 35 };
	}
	
	public ScreenManager() {
        // Starts far off-screen so the first drag compares unequal.
        this.lastPointer = new Point(-10000, -10000);
        this.currentView = new MemoryOverlay();
        this.screenStack = new Vector(2);
        // The view size is read once here; sizeChanged keeps it current afterwards.
        this.viewHeight = Settings.display.getHeight();
        this.viewWidth = Settings.display.getWidth();
        this.textBox = null;
        this.history = new Vector();
    }
	
    /**
     * Always the same instance, created when ScreenManagerHolder is loaded.
     */
    public static final ScreenManager getInstance() {
        return ScreenManagerHolder.getInstance();
    }
    
    public static final NamedLock getLock() {
        return ScreenManager.applicationLock;
    }
    
    public static final void setListener(final Refreshable listener) {
    	ScreenManager.listener = listener;
    }
    
    public static final void setCallback(final EventCallback callback) {
    	ScreenManager.callback = callback;
    }
    
    public static final EventCallback getCallback() {
        return ScreenManager.callback;
    }
    
    /**
     * Does nothing until setListener has been called with a non-null listener.
     */
    public static final void notifyListener() {
        if (ScreenManager.listener != null) {
            ScreenManager.listener.onUpdate();
        }
    }
    
    public static final void onStarted() {
        notifyListener();
    }
    
    public static final int getOrientation() {
        return ScreenManager.orientation;
    }
    
    /**
     * Side 1 returns the callback's left key and any other value returns the right key;
     * setCallback must have been called first.
     */
    public static final int getKey(final int side) {
        if (side == 1) {
            return ScreenManager.callback.getLeftKey();
        }
        return ScreenManager.callback.getRightKey();
    }
    
    /**
     * Input goes to the layer that topView picks at this moment, not necessarily currentView.
     */
    public final void dispatch(final InputEvent inputEvent) {
    	final MemoryOverlay topView;
    	if ((topView = this.topView()) != null) {
    		topView.routeEvent(inputEvent);
    	}
    }
    
    /**
     * The stack is ascending by priority, so scanning from the end returns the highest enabled
     * layer above currentView. With layers at priority 0 (currentView) and 1, the priority-1 layer
     * wins; if that layer is disabled, currentView is returned.
     */
    private MemoryOverlay topView() {
    	final MemoryOverlay currentView;
        if ((currentView = this.currentView) == null) {
            return null;
        }
        final int size;
        for (int i = (size = this.screenStack.size()) - 1; i >= 0; --i) {
            final MemoryOverlay memoryOverlay;
            if (!(memoryOverlay = (MemoryOverlay)this.screenStack.elementAt(i)).disabled) {
                if (memoryOverlay.priority > currentView.priority) {
                    return memoryOverlay;
                }
            }
        }
        return currentView;
    }
    
    /**
     * The current view's command controller, used as the last fallback in getCurrentDisplayable.
     */
    private Controller getCommandHandler() {
        return this.currentView.getCommands();
    }
    
    public final void pushView(final MemoryOverlay memoryOverlay) {
        if (memoryOverlay == null) {
            return;
        }
        // By priority, so a popup layer made earlier stays above the window.
        this.insertView(memoryOverlay);
        // A screen shown before the window was pushed moves into it.
        if (this.currentView != memoryOverlay) {
            memoryOverlay.setChild(this.currentView.setChild(null));
        }
        // From here on, topView compares the other layers against this view's priority.
        this.currentView = memoryOverlay;
    }
    
    /**
     * Puts the screen on top of the history (moving it if it is already there) and into the window.
     */
    public final void show(final Controller screen) {
        if (screen == null || (!this.history.isEmpty() && this.history.lastElement() == screen)) {
            return;
        }
        ScreenManager.applicationLock.acquire();
        try {
            // The outgoing top is hidden before the history changes, so hide runs on the screen
            // that was visible.
            this.hideTop(screen);
            this.history.removeElement(screen);
            this.history.addElement(screen);
            // showTop runs prepare, attaches the owner widget to currentView, then calls present,
            // in that order.
            this.showTop();
        }
        finally {
            ScreenManager.applicationLock.release();
        }
    }
    
    /**
     * Clears the history and shows the screen.
     */
    public final void replace(final Controller screen) {
        if (screen == null) {
            return;
        }
        ScreenManager.applicationLock.acquire();
        try {
            // Hiding here leaves show's own hideTop an empty history, so the old top is hidden
            // only once. If screen is already on top it is not hidden, but show prepares and
            // presents it again.
            this.hideTop(screen);
            this.history.removeAllElements();
            this.show(screen);
        }
        finally {
            ScreenManager.applicationLock.release();
        }
    }
    
    /**
     * Leaves the current screen for the previous one; with none left the app exits.
     */
    public final void goBack() {
        ScreenManager.applicationLock.acquire();
        try {
            // The last screen stays shown while the app exits, so it sees the exit notification (46).
            if (this.history.size() <= 1) {
                Settings.midlet.exitApp();
            }
            else {
                // Passing null hides whatever is on top. With history [A,B,C], C is hidden and
                // removed, then B is prepared and presented.
                this.hideTop(null);
                this.history.removeElementAt(this.history.size() - 1);
                this.showTop();
            }
        }
        finally {
            ScreenManager.applicationLock.release();
        }
    }
    
    /**
     * next is the screen about to be shown; it is skipped so a screen already on top is not
     * hidden.
     */
    private void hideTop(final Controller next) {
        if (!this.history.isEmpty() && this.history.lastElement() != next) {
            ((Controller)this.history.lastElement()).hide();
        }
    }
    
    /**
     * Needs a non-empty history: show always adds first, and goBack only calls this when more than
     * one screen remains.
     */
    private void showTop() {
        final Controller screen = (Controller)this.history.lastElement();
        screen.prepare();
        this.currentView.setChild((Widget)screen.owner);
        screen.present();
    }
    
    /**
     * Lazily creates the priority-1 layer at full view size and inserts it by priority.
     * findViewById matches priority, not screenId. This method synchronizes on the instance, which
     * is separate from applicationLock.
     */
    public final synchronized MemoryOverlay ensureView() {
        MemoryOverlay view;
        if ((view = this.findViewById(1)) == null) {
            view = new MemoryOverlay();
            view.priority = 1;
            view.screenId = 9;
            view.setMode(2);
            this.insertView(view);
            view.setBounds(0, 0, this.viewWidth, this.viewHeight);
        }
        return view;
    }
    
    // Keeps the stack ordered by ascending priority
    private void insertView(final MemoryOverlay view) {
        // size is read before inserting; the loop stops at the first insert, so the stale value
        // does no harm. Inserting priority 1 into [0,2] gives [0,1,2], while an equal priority
        // goes after the existing ones: 2 into [0,2] gives [0,2,2].
        final int size = this.screenStack.size();
        boolean placed = false;
        // A view already in the stack stays where it is, even if its priority changed after it was
        // inserted.
        if (!(placed = this.screenStack.contains(view))) {
            for (int i = 0; i < size; ++i) {
                final MemoryOverlay memoryOverlay;
                if (view.priority < (memoryOverlay = (MemoryOverlay)this.screenStack.elementAt(i)).priority) {
                    this.screenStack.insertElementAt(view, i);
                    placed = true;
                    break;
                }
            }
            if (!placed) {
                this.screenStack.addElement(view);
            }
        }
    }
    
    /**
     * Despite the parameter name, this compares priority and returns the lowest-index match.
     */
    private MemoryOverlay findViewById(final int id) {
        final int size = this.screenStack.size();
        for (int i = 0; i < size; ++i) {
            final MemoryOverlay memoryOverlay = (MemoryOverlay)this.screenStack.elementAt(i);
            if (memoryOverlay.priority == id) {
                return memoryOverlay;
            }
        }
        return null;
    }
    
    public final void pointerPressed(final int x, final int y) {
        ScreenManager.applicationLock.acquire();
        try {
            this.lastPointer.x = -10000;
            this.lastPointer.y = -10000;
            // A press marks the top layer as captured before posting the type-0 event.
            this.topView().setCaptured(true);
            this.postEvent(0, x, y);
        }
        finally {
            ScreenManager.applicationLock.release();
        }
    }
    
    public final void pointerDragged(final int x, final int y) {
        ScreenManager.applicationLock.acquire();
        try {
            // Repeated drags at the same spot are dropped: after a drag to (5,5), another drag to
            // (5,5) posts nothing.
            if (this.lastPointer.x != x || this.lastPointer.y != y) {
                this.postEvent(1, x, y);
            }
            this.lastPointer.x = x;
            this.lastPointer.y = y;
        }
        finally {
            ScreenManager.applicationLock.release();
        }
    }
    
    public final void pointerReleased(final int x, final int y) {
        ScreenManager.applicationLock.acquire();
        try {
            this.postEvent(3, x, y);
            if (Settings.secretUnlocked && y < 20 && x < 20) {}
        }
        finally {
            ScreenManager.applicationLock.release();
        }
    }
    
    /**
     * Types posted here are 0 for press, 1 for drag and 3 for release; the target layer is chosen
     * per event.
     */
    private void postEvent(final int type, final int x, final int y) {
        final MemoryOverlay topView = this.topView();
        final long currentTimeMillis = System.currentTimeMillis();
        final EventItem item = new EventItem(type, null, topView, 1, x, y, currentTimeMillis);
        this.dispatch(new InputEvent(0, 0, currentTimeMillis, item));
        // On release both form slots are cleared, which sends type-4 events to the widgets that
        // held them.
        if (type == 3) {
            this.setForm(null);
            this.setOverlay(null);
        }
    }
    
    /**
     * Order of choice: the first enabled AlertDialog child of the priority-1 layer, which
     * ensureView creates if missing; then currentScreen if it is still active and showing; then
     * the top layer's focus leaf if it is showing; then currentView's command controller;
     * otherwise null.
     */
    public final Responder getCurrentDisplayable() {
        final Widget view;
        if ((view = this.ensureView()) != null && !view.disabled) {
            final Vector children = view.children;
            for (int i = 0; i < children.size(); ++i) {
                final Widget widget;
                if ((widget = (Widget)children.elementAt(i)) instanceof AlertDialog && !widget.disabled) {
                    return widget;
                }
            }
        }
        // A stale screen is deactivated if still active and then forgotten before the fallbacks
        // run.
        if (ScreenManager.currentScreen == null || !ScreenManager.currentScreen.active || (ScreenManager.currentScreen instanceof Widget && !((Widget)ScreenManager.currentScreen).isShowing())) {
            if (ScreenManager.currentScreen != null) {
                if (ScreenManager.currentScreen.active) {
                    ScreenManager.currentScreen.deactivate();
                }
                ScreenManager.currentScreen = null;
            }
            final Widget top;
            final Widget focusLeaf;
            if ((top = this.topView()) != null && (focusLeaf = top.getFocusLeaf()) != null && focusLeaf.isShowing()) {
                return focusLeaf;
            }
            final Controller commandHandler;
            if ((commandHandler = this.getCommandHandler()) != null) {
                return commandHandler;
            }
        }
        return ScreenManager.currentScreen;
    }
    
    /**
     * Same result as getCurrentDisplayable, including its side effects.
     */
    public final FocusedResponder getFocused() {
        return this.getCurrentDisplayable();
    }
    
    /**
     * Stores the responder without activating it or deactivating the previous one; tryShow does
     * both checks.
     */
    public final void setCurrent(final Responder handler) {
        ScreenManager.currentScreen = handler;
    }
    
    public final void keyRepeated(final int keyCode, final int type) {
        ScreenManager.applicationLock.acquire();
        try {
            Responder handler = this.getCurrentDisplayable();
            // Each handler in turn gets the key until one returns true; a null next handler ends
            // the chain with the key unconsumed.
            while (handler != null) {
                if (handler.handleKeyRepeated(keyCode, type)) {
                    break;
                }
                handler = handler.getNextHandler();
            }
        }
        finally {
            ScreenManager.applicationLock.release();
        }
    }
    
    public final void keyPressed(final int keyCode, final int type) {
        // The hidden sequence is checked outside the lock and for every press, including presses
        // the handlers then consume.
        this.checkCode(keyCode, type);
        ScreenManager.applicationLock.acquire();
        try {
            Responder handler = this.getCurrentDisplayable();
            while (handler != null) {
                if (handler.handleKeyPressed(keyCode, type)) {
                    break;
                }
                handler = handler.getNextHandler();
            }
        }
        finally {
            ScreenManager.applicationLock.release();
        }
    }
    
    public final void keyReleased(final int keyCode, final int type) {
        ScreenManager.applicationLock.acquire();
        try {
            Responder handler = this.getCurrentDisplayable();
            while (handler != null) {
                if (handler.handleKeyReleased(keyCode, type)) {
                    break;
                }
                handler = handler.getNextHandler();
            }
        }
        finally {
            ScreenManager.applicationLock.release();
        }
    }
    
    /**
     * Returns true if handler was already active (it is not made current then) or has just been
     * made current. Returns false if handler cannot activate or the current displayable refuses to
     * deactivate.
     */
    public final boolean tryShow(final Responder handler) {
        boolean shown;
        Responder currentDisplayable;
        if (!(shown = handler.active) && handler.canActivate() && ((currentDisplayable = this.getCurrentDisplayable()) == null || currentDisplayable.canDeactivate())) {
            if (currentDisplayable != null) {
                currentDisplayable.deactivate();
            }
            shown = true;
            this.setCurrent(handler);
        }
        return shown;
    }
    
    /**
     * The outgoing form gets a type-4 event aimed at itself with its root. Setting the same form
     * again still sends that event.
     */
    public final void setForm(final Widget form) {
        if (ScreenManager.currentForm != null) {
            final EventItem eventItem = new EventItem(4, ScreenManager.currentForm, ScreenManager.currentForm.root, 0, 0, 0, System.currentTimeMillis());
            final InputEvent inputEvent = new InputEvent(0, 0, System.currentTimeMillis(), eventItem);
            ScreenManager.currentForm.dispatchEvent(inputEvent);
        }
        ScreenManager.currentForm = form;
    }
    
    public final Widget getForm() {
        return ScreenManager.currentForm;
    }
    
    public final void setOverlay(final Widget widget) {
        // Switching to a different non-null widget that is not the current form first clears the
        // form. The outgoing overlay gets the same type-4 event.
        if (ScreenManager.previousForm != widget) {
            if (widget != null && widget != ScreenManager.currentForm) {
                this.setForm(null);
            }
            if (ScreenManager.previousForm != null) {
                final EventItem eventItem = new EventItem(4, ScreenManager.previousForm, ScreenManager.previousForm.root, 0, 0, 0, System.currentTimeMillis());
                final InputEvent inputEvent = new InputEvent(0, 0, System.currentTimeMillis(), eventItem);
                ScreenManager.previousForm.dispatchEvent(inputEvent);
            }
        }
        ScreenManager.previousForm = widget;
    }
    
    public final void paint(final Graphics graphics) {
        // The sleep happens before the lock, so input is not blocked during it. If interrupted,
        // pendingDelay is kept and the next paint sleeps again.
        if (ScreenManager.pendingDelay > 0) {
            try {
                Thread.sleep(ScreenManager.pendingDelay);
                ScreenManager.pendingDelay = 0;
            }
            catch (InterruptedException ex) {}
        }
        ScreenManager.applicationLock.acquire();
        try {
            ResourceManager.getInstance().beginPaint();
            // Drawn in stack order, so higher-priority layers paint over lower ones.
            for (int size = this.screenStack.size(), i = 0; i < size; ++i) {
                ((MemoryOverlay)this.screenStack.elementAt(i)).paint(graphics);
            }
            ResourceManager.getInstance().endPaint();
        }
        finally {
            ScreenManager.applicationLock.release();
        }
    }
    
    /**
     * Orientation comes from the callback, not from comparing width and height, and needs a
     * callback to be set. Every layer is resized on each call. The kind-13 notification and
     * updateChild only follow a real change: 240x320 → 320x240 with the callback reporting
     * landscape changes orientation from 1 to 0.
     */
    public final void sizeChanged(final int width, final int height) {
        boolean changed = false;
        int newOrientation;
        if (ScreenManager.callback.isLandscape()) {
            newOrientation = 0;
        }
        else {
            newOrientation = 1;
        }
        if (newOrientation != ScreenManager.orientation) {
            ScreenManager.orientation = newOrientation;
            changed = true;
        }
        if (this.viewWidth != width || this.viewHeight != height) {
            this.viewWidth = width;
            this.viewHeight = height;
            changed = true;
        }
        final int size = this.screenStack.size();
        for (int i = 0; i < size; ++i) {
            ((MemoryOverlay)this.screenStack.elementAt(i)).setBounds(0, 0, this.viewWidth, this.viewHeight);
        }
        if (changed) {
            final TaggedValue taggedValue;
            NotificationManager.postNotification(taggedValue = new TaggedValue(13, null, null));
            this.currentView.updateChild();
        }
    }
    
    // Tracks progress through the hidden key sequence that sets Settings.secretUnlocked
    private void checkCode(final int keyCode, final int keyType) {
        initCode();
        // Keys of type 16 neither advance nor reset the progress.
        if (keyType == 16) {
            return;
        }
        final int expected = ScreenManager.secretCode[ScreenManager.codeIndex];
        // A key matches if its raw code equals the expected one, if KeyMapper maps it to that
        // character, or if its alternate key equals it.
        if (keyCode == expected || KeyMapper.matchesKey(keyCode, (char)expected) || KeyMapper.getAlternateKey(keyCode) == expected) {
            ++ScreenManager.codeIndex;
            if (ScreenManager.codeIndex == ScreenManager.secretCode.length) {
                Settings.secretUnlocked = true;
                ScreenManager.codeIndex = 0;
            }
        }
        else if (ScreenManager.codeIndex > 0) {
            ScreenManager.codeIndex = 0;
            this.checkCode(keyCode, keyType);
        }
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command != null) {
            // 3 and 4 are Command.CANCEL and Command.OK, the two commands showTextBox adds. Cancel
            // also posts kind 29 with this manager as payload, so filtered observers must register
            // with this instance.
            if (command.getCommandType() == 3) {
                Settings.display.setCurrent(this.textBox, null);
                final TaggedValue taggedValue;
                NotificationManager.postNotification(taggedValue = new TaggedValue(29, this, null));
            }
            else if (command.getCommandType() == 4) {
                Settings.display.setCurrent(this.textBox, this);
            }
        }
    }
    
    /**
     * Opens the native editor; OK and Cancel come back through commandAction.
     */
    public final void showTextBox(final String title, final String text, final int maxSize, final int constraints) {
        // Each call replaces the previous box, and commandAction and syncTextBox only act on the
        // latest one.
        this.textBox = new TextBox(title, text, maxSize, constraints);
        this.textBox.addCommand(new Command(ResourceStrings.getString(1010), Command.OK, 1));
        this.textBox.addCommand(new Command(ResourceStrings.getString(1012), Command.CANCEL, 1));
        this.textBox.setCommandListener(this);
        Display.getDisplay(Settings.midlet).setCurrent(this.textBox);
    }
    
    public final void syncTextBox(final Displayable displayable) {
        // Only the latest text box is synced; its text is posted as kind 28 under
        // "NotiPropNativeTextBoxText" with this manager as payload.
        if (displayable == this.textBox) {
            final Hashtable<String, String> hashtable;
            (hashtable = new Hashtable<String, String>()).put("NotiPropNativeTextBoxText", this.textBox.getString());
            final TaggedValue taggedValue;
            NotificationManager.postNotification(taggedValue = new TaggedValue(28, this, hashtable));
        }
    }
    
    /**
     * Builds the sequence once, on first use. When not already unlocked, the last four keys are
     * replaced by values taken from the digits of the resolver's primary number, or of its
     * fallback number when the primary is empty.
     */
    public static final void initCode() {
        if (ScreenManager.secretCode == null) {
            ScreenManager.secretCode = new int[8];
            ScreenManager.secretCode[0] = 114;
            ScreenManager.secretCode[1] = 111;
            ScreenManager.secretCode[2] = 99;
            ScreenManager.secretCode[3] = 107;
            ScreenManager.secretCode[4] = 122;
            ScreenManager.secretCode[5] = 120;
            ScreenManager.secretCode[6] = 99;
            ScreenManager.secretCode[7] = 118;
            if (!Settings.secretUnlocked) {
                String s;
                if (StringUtils.isEmpty(s = ResolverHolder.getResolver().getPrimaryNumber())) {
                    s = ResolverHolder.getResolver().getFallbackNumber();
                }
                // Keep only the digits of the number
                if (!StringUtils.isEmpty(s)) {
                    final String source = s;
                    s = "";
                    for (int i = 0; i < source.length(); ++i) {
                        if (source.charAt(i) >= '0' && source.charAt(i) <= '9') {
                            s = new StringBuffer(String.valueOf(s)).append(source.charAt(i)).toString();
                        }
                    }
                }
                // The last four keys of the sequence are derived from a ten-digit form of the number
                if (s != null && s.length() > 0) {
                    final int length;
                    // Normalizes to exactly ten digits: 12 digits keep the last ten, and 7 digits
                    // get three '0' characters appended on the right.
                    if ((length = s.length()) > 10) {
                        s = s.substring(length - 10, length);
                    }
                    else if (length < 10) {
                        for (int j = length; j < 10; ++j) {
                            s = new StringBuffer(String.valueOf(s)).append('0').toString();
                        }
                    }
                    s.length();
                    // charAt yields character codes, so these sums use code values rather than
                    // digit values; % 12 keeps each index within digitKeys. For "5550001234",
                    // index4 = ('5' + '2') * 13 % 12 = (53 + 50) * 13 % 12 = 1339 % 12 = 7.
                    final int index4 = (s.charAt(0) + s.charAt(7)) * 13 % 12;
                    ScreenManager.secretCode[4] = ScreenManager.digitKeys[index4];
                    final int index5 = (s.charAt(1) + s.charAt(6)) * s.charAt(8) % 12;
                    ScreenManager.secretCode[5] = ScreenManager.digitKeys[index5];
                    final int index6 = (s.charAt(2) + s.charAt(5)) * 7 % 12;
                    ScreenManager.secretCode[6] = ScreenManager.digitKeys[index6];
                    final int index7 = (s.charAt(3) + s.charAt(4)) * s.charAt(9) % 12;
                    ScreenManager.secretCode[7] = ScreenManager.digitKeys[index7];
                }
            }
        }
    }
    
    /**
     * Version text is resource string 29, the MIDlet-Version, "-" and the revision app property,
     * then a line from resource 1188 with its placeholder replaced. The dialog opens with its
     * first entry selected.
     */
    public final void showVersion() {
        final String message = new StringBuffer(String.valueOf(ResourceStrings.getString(29)))
                .append(Settings.midlet.getAppProperty("MIDlet-Version"))
                .append("-").append(Settings.midlet.getAppProperty("umx-product-revision")).append("\n")
                .append(StringUtils.replacePlaceholder(ResourceStrings.getString(1188), "NORTHWIND")).toString();
        final AlertDialog list;
        (list = new AlertDialog(null, message, null, 1010, 86)).list.setSelection(0);
        list.show();
    }
}

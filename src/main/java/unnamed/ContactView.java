/*
 * Builds a root with two children, a message area painted on demand and an input cell fixed to the
 * bottom 58 pixels. On show it registers for notification 17 and reload() fills messages from the
 * message store, keeping those of the current thread and marking them read; each later 17 reloads
 * again until onStop. flow() serves twice: with a null Graphics it only measures a message's
 * height for computeFlag, with one it paints the text, tokenized by the emoticon and link
 * matchers. send() resolves the thread from threadId, ContactData.activeChat or client.addContact,
 * then hands the message to IMBaseApp.onItemAction and the client.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The chat screen: the messages of the open thread (sender and time, then the text with its
 * emoticons and links) above the field to type in. Committing the field or Done sends; Back leaves.
 * The thread is ContactData.activeChat (or the one given to openThread); a chat with a contact
 * that has no thread yet gets one on the first send, or the one its first incoming message made.
 */
public final class ContactView extends BaseScreen implements EditFieldListener
{
    /**
     * Font index used for every line height, measurement and text draw on this screen.
     */
    private static final int FONT = 1;

    /**
     * Thread id as a decimal string, parsed by getThreadId; null means ContactData.activeChat
     * decides the thread.
     */
    private String threadId;
    private Vector messages = new Vector();
    /**
     * Count of the newest messages hidden below the bottom; 0 shows the newest message.
     */
    private int scroll;
    private EditableCell input;

    /** Emoticons (image 64, one frame per entry). */
    private final AutoCompleteModel emoticons = new AutoCompleteModel() {
        {
            resourceId = 64;
            String[] texts = { ":)", ":(", ":P", ":D", ";)", ":O", ":'(", "<3" };
            // entryCount follows the array, so each text added here becomes one more entry.
            entryCount = texts.length;
            entries = new char[entryCount][];
            for (int i = 0; i < entryCount; i++)
                entries[i] = texts[i].toCharArray();
        }

        public boolean isCaseSensitive() {
            return false;
        }
    };

    /** Links from "http://" or "www." to the next space. */
    private final Matcher links = new Matcher() {
        private String text;
        // state is 1 while scanning, 0 once a space is met before any link start, and 2 once a
        // link from start to end (both inclusive) is found.
        private int state, start, end;

        public void reset() {
            state = 1;
            start = -1;
        }

        public int feed(String t, int i) {
            text = t;
            if (start < 0 && (t.startsWith("http://", i) || t.startsWith("www.", i)))
                start = i;
            if (t.charAt(i) == ' ' && start < 0)
                state = 0;
            else if (start >= 0 && (t.charAt(i) == ' ' || i == t.length() - 1)) {
                end = (t.charAt(i) == ' ') ? i - 1 : i;
                state = 2;
            }
            return state;
        }

        public int getState() {
            return state;
        }

        public ListItemView getMatch() {
            // end is inclusive, hence end + 1 for substring.
            return new LinkSpan(text.substring(start, end + 1), start, end) {};
        }
    };

    /**
     * Both matchers are handed to TextTokenizer in flow.
     */
    private final Matcher[] matchers = { emoticons.createMatcher(), links };

    public final Widget createRootView() {
        Widget view = new Widget() {
            public void doLayout() {
                ((Widget) children.elementAt(0)).setBounds(0, 0, getWidth(), getHeight() - 58);
                input.setBounds(0, getHeight() - 58, getWidth(), 58);
                super.doLayout();
            }
        };
        view.addChild(new Widget() {
            public void paintSelf(Graphics g, Rect clip) {
                super.paintSelf(g, clip);
                // Messages are painted over what the widget paints itself.
                paintMessages(g, getWidth(), getHeight());
            }
        });
        input = new EditableCell("ChatInput", this);
        view.addChild(input);
        return view;
    }

    /** Forgets the thread shown; the next show reads ContactData.activeChat again. */
    public final void reset() {
        threadId = null;
        scroll = 0;
        messages.removeAllElements();
        if (input != null)
            input.setText("");
    }

    public final void openThread(String id) {
        threadId = id;
    }

    public final long getThreadId() {
        ChatEntry chat;
        if (threadId != null)
            return Long.parseLong(threadId);
        // With no explicit id, the contact's thread is looked up by name and cached in activeChat
        // so later calls skip the search; -1 results when there is no thread at all.
        if (contacts.activeChat == null && contacts.contact != null)
            contacts.activeChat = ((IMBaseApp) app).getThreads().findChat(contacts.contact.getId());
        return ((chat = contacts.activeChat) != null) ? chat.threadId : -1L;
    }

    /** Height of a message at the current width (cached per message by IMBaseApp). */
    public final int computeFlag(MessageDetails message, int slot) {
        // Height is the text's lines, measured by flow with no Graphics at screen width minus the
        // 8 pixels of margins, plus one line for the sender and time header and 4 pixels of gap;
        // two text lines of 16 pixels give 32 + 16 + 4 = 52.
        return flow(null, message.text, 0, 0, Settings.display.getWidth() - 8)
            + TextRenderer.getLineHeight(FONT) + 4;
    }

    public final void onShow() {
        super.onShow();
        // Registered on show and removed in onStop, so only a shown screen reloads on notification
        // 17.
        NotificationManager.addObserver(this, 17, app);
        reload();
    }

    public final void onStop() {
        super.onStop();
        NotificationManager.removeObserver(this, 17, app);
    }

    public final void onEvent(TaggedValue value) {
        if (value.kind == 17) {
            reload();
            return;
        }
        super.onEvent(value);
    }

    /** Reads the thread's messages (oldest first) and marks them read. */
    private void reload() {
        messages.removeAllElements();
        long thread = getThreadId();
        MessageStore store = app.createMessageStore();
        // Every stored message id is fetched and filtered by thread, so the cost grows with the
        // whole store, not with the thread.
        Vector ids = store.listIds(0);
        for (int i = 0; i < ids.size(); i++) {
            MessageDetails m = store.findMessage(((Long) ids.elementAt(i)).longValue(), 0);
            if (m != null && m.threadId == thread) {
                messages.addElement(m);
                if (!m.read)
                    store.markRead(m.messageId, true);
            }
        }
        Contact contact = contacts.contact;
        // The title is the contact's display name, or null when there is no contact.
        setTitle(contact != null ? contact.getDisplayName() : null);
        refresh();
    }

    /** Newest message at the bottom; scroll counts messages hidden below. */
    private void paintMessages(Graphics g, int width, int height) {
        // Paints bottom-up: each message moves y up by its height before drawing, and the loop
        // stops once y reaches the top or the messages run out. With 3 messages and scroll 1,
        // painting starts at index 1.
        int y = height;
        for (int i = messages.size() - 1 - scroll; i >= 0 && y > 0; i--) {
            MessageDetails m = (MessageDetails) messages.elementAt(i);
            y -= computeFlag(m, 0);
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(m.timestamp));
            // When securityLevel is 1 the user's own name is shown, getUserName or getUsername
            // when that is empty; otherwise the sender's display name.
            String sender = (m.securityLevel != 1) ? ((IMBaseApp) app).getDisplayName(m.from)
                : StringUtils.isEmpty(app.getUserName()) ? app.getUsername() : app.getUserName();
            // Messages younger than 86400000 ms, one day, use pattern string 1005, older ones
            // 1006.
            String time = DateFormatter.formatDate(ResourceStrings.getString(
                System.currentTimeMillis() - m.timestamp < 86400000L ? 1005 : 1006), cal, ResourceLabelsHolder.getInstance());
            TextRenderer.drawText(g, sender + "  " + time, 4, y, Graphics.TOP | Graphics.LEFT, 0, false, 0x808080);
            flow(g, m.text, 4, y + TextRenderer.getLineHeight(FONT), width - 8);
        }
    }

    /**
     * Lays the text out word by word, emoticons and links inline; paints when g is non-null.
     * Returns the height used.
     */
    private int flow(Graphics g, String text, int x0, int y0, int width) {
        // x and y are offsets inside the text box, pos the next character to place and k the index
        // of the next span.
        int lh = TextRenderer.getLineHeight(FONT), x = 0, y = 0, pos = 0, k = 0;
        if (text == null)
            return lh;
        ListItemView[] spans = TextTokenizer.tokenize(text, matchers, 0, text.length());
        while (pos < text.length()) {
            ListItemView span = (k < spans.length) ? spans[k] : null;
            // Plain text runs up to the next span's start, or to the end of the text when no span
            // is left.
            int end = (span != null) ? span.getStart() : text.length();
            String word = null;
            int w;
            if (pos < end) {
                int sp = text.indexOf(' ', pos);
                // A word keeps its trailing space but is cut at a span's start: in "hi :)" the
                // first word is "hi " and the emoticon follows.
                word = text.substring(pos, (sp < 0 || sp >= end) ? end : sp + 1);
                w = TextRenderer.measureWidth(word, FONT);
            }
            else
                w = (span instanceof TextMatch) ? span.getDisplayWidth() : TextRenderer.measureWidth(span.getLabel(), FONT);
            // A wrap happens only when the line already holds something, so an over-wide word gets
            // its own line instead of wrapping forever.
            if (x + w > width && x > 0) {
                x = 0;
                y += lh;
            }
            if (g != null && word != null)
                TextRenderer.drawText(g, word, x0 + x, y0 + y, Graphics.TOP | Graphics.LEFT, FONT, false, 0);
            else if (g != null && span instanceof TextMatch)
                span.paint(g, x0 + x, y0 + y);
            else if (g != null)
                span.paintRegion(g, x0 + x, y0 + y, 0, span.getLabel().length());
            x += w;
            if (word != null)
                pos += word.length();
            else {
                // Span ends are inclusive, so layout continues right after the span.
                pos = span.getEnd() + 1;
                k++;
            }
        }
        // y is the top of the last line, so one more line height gives the total; null text counts
        // as a single line.
        return y + lh;
    }

    /** Sends the typed text to the open thread, making the thread first if there is none. */
    private void send() {
        String text = input.getText();
        Contact contact = contacts.contact;
        // Nothing is sent for empty text, or when processCommand returns false for the contact's
        // name.
        if (StringUtils.isEmpty(text) || (contact != null && !((IMBaseApp) app).processCommand(contact.getName())))
            return;
        ImClient client = contacts.getClient();
        // An explicit threadId is looked up in the thread store; otherwise activeChat is used.
        ChatEntry chat = (threadId != null) ? ((IMBaseApp) app).getThreads().findThread(getThreadId()) : contacts.activeChat;
        if (chat == null && contact != null) {
            client.addContact(contact);
            // activeChat is read again after addContact; if it is still null the message is
            // dropped.
            chat = contacts.activeChat;
        }
        if (chat == null)
            return;
        MessageDetails m = app.createMessageStore().newMessage();
        m.text = text;
        m.timestamp = System.currentTimeMillis();
        // The outgoing message is marked read before it is passed on, so it never counts as
        // unread.
        m.read = true;
        ((IMBaseApp) app).onItemAction(chat, m);
        client.sendChatMessage(chat, m);
        input.setText("");
        // Scroll returns to the bottom so the sent message is in view.
        scroll = 0;
    }

    public final void onDone() {
        send();
    }

    /** Keys up/down scroll the messages. */
    public final boolean handleKey(int key, int type) {
        // Type 0 scrolls toward older messages, leaving at least one shown, 1 back toward the
        // newest, 4 goes to the input field, anything else to the base screen; only a scroll
        // change refreshes and consumes the key.
        if (type == 0 && scroll < messages.size() - 1)
            scroll++;
        else if (type == 1 && scroll > 0)
            scroll--;
        else if (type == 4)
            return input.textField.handleKey(key, type);
        else
            return super.handleKey(key, type);
        refresh();
        return true;
    }

    public final boolean canEdit(EditField field) {
        return true;
    }

    /** The native editor was closed: send what was typed. */
    public final void onEditEnded(EditField field, int status) {
        // Closing the editor sends just as onDone does; send ignores empty text.
        send();
    }

    public final void onFocusChanged(EditField field, boolean focused) {
    }

    public final boolean replaceText(EditField field, int offset, int removed, String text) {
        return false;
    }

    public final void onTextChanged(EditField field) {
    }

    public final boolean handleEdit(EditField field) {
        return false;
    }
}

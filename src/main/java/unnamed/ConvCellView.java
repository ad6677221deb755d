/*
 * Renders one conversation row that is 42 pixels high: an anonymous content widget paints up to
 * two status icons, a contact or participant label, and the latest message's time and text, with
 * an optional ActionBar placed at the right. setEntry binds a ChatEntry, resolves a contact when
 * there is exactly one recipient, and registers for notification kind 18 on that contact and kind
 * 17 on the app. onEvent then repaints on matching incoming messages or contact changes. The app
 * field must be assigned before setEntry or painting, because both read it. dispose unregisters
 * and clears the entry.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import javax.microedition.lcdui.Graphics;

public final class ConvCellView extends TableCell implements NotificationObserver {
    /**
     * Child widget that does all painting and layout; relayout copies its bounds to contentView
     * and to the cell.
     */
    private Widget content = null;

    /**
     * Read by setEntry and by every paint, so it has to be set first.
     */
    public IMBaseApp app = null;
    public ChatEntry entry = null;
    /**
     * Set only for single-recipient entries; it is both the kind-18 observation target and the key
     * used to unregister.
     */
    private Contact contact = null;

    public ConvCellView(final String id, final ViewListener listener) {
        super(id);

        this.listener = listener;

        this.content = new Widget() {
            // Right edge of the text area, set by doLayout to the button's left edge or to the
            // width minus marginRight; drawContent clips text against it, so layout must run
            // before painting.
            private int width = 0;

            public final void doLayout() {
                super.doLayout();
                // The parent's size is reused with the origin moved to 0,0, so the content fills
                // the cell in local coordinates.
                Rect inner = this.parent.getBounds();

                inner.origin.x = 0;
                inner.origin.y = 0;
                this.setBounds(inner);

                // Matches the componentId given to the ActionBar in the constructor. The lookup is
                // null when Settings.actionBarEnabled was false and no bar was added.
                Widget button = this.findById(8127645);

                if (button != null) {
                    Rect buttonNewBounds = button.getBounds();
                    // Right-aligns the bar 4 pixels from the edge and centres it vertically; with
                    // inner width 240, bar 60x30 and height 42, x is 176 (also the new text limit)
                    // and y is 6.
                    buttonNewBounds.origin.x = (inner.size.width - buttonNewBounds.size.width)
                            - 4;
                    this.width = buttonNewBounds.origin.x;
                    buttonNewBounds.origin.y = (inner.size.height - buttonNewBounds.size.height) / 2;
                    button.setBounds(buttonNewBounds);
                } else {
                    // With no bar, text may run to the content width less its right margin.
                    this.width = this.getWidth() - this.marginRight;
                }
            }

            public final void onPreLayout() {
                // Only the height is forced; width and origin come from the existing bounds, and
                // relayout depends on this fixed height.
                Rect outer = this.getBounds();
                // Every row is 42 pixels high.
                outer.size.height = 42;
                this.setBounds(outer);
            }

            public final void paintSelf(final Graphics g, final Rect inner) {

                if (ConvCellView.this.entry != null) {
                    this.drawContent(g);
                }

            }

            @SuppressWarnings("boxing")
            public final void drawContent(final Graphics g) {

                if (ConvCellView.this.entry == null) {
                    return;
                }

                // Recipients are joined with bare commas, so {a, b} becomes "a,b"; that joined
                // string is the key passed to isTyping and findContact below.
                final String addresses[] = ConvCellView.this.entry.getRecipients();

                String myAddresses = "";

                final int n = addresses.length;

                if (n > 0) {
                    myAddresses = addresses[0];
                }

                for (int i = 1; i < n; i++) {
                    myAddresses = myAddresses + "," + addresses[i];
                }

                // Font flag for the label; starred rows get the high bit added later.
                int textFontFlag = 1;

                final int lineHeight = TextRenderer.primaryHeight - 2 + TextRenderer.secondaryHeight;

                // Centres both text lines, the first primaryHeight minus 2 tall and the second
                // secondaryHeight tall. With 16 and 14, lineHeight is 28 and y is 7.
                final int y = (42 - lineHeight) / 2;

                // Text starts at the content's left edge plus both margins and moves right past
                // each drawn icon.
                int x = ConvCellView.this.contentView.getX()
                        + ConvCellView.this.contentView.marginLeft
                        + this.marginLeft;

                Drawable statusDrawable = null;

                int height = 0;
                int width = 0;

                PresenceStatus presence = null;
                Contact icontact = null;
                int statusID = -1;
                boolean isGroup = false;
                // A value of -1 here, or a null taskRunner, skips the typing check.
                final int networkIcon = ConvCellView.this.app.getPageSize();

                // Icon priority: the network icon if the task runner claims the joined addresses,
                // then getFirstIndex, then getLastIndex. If none match, -1 is passed to getIcon.
                if (networkIcon != -1
                        && ConvCellView.this.app.taskRunner != null
                        && ConvCellView.this.app.taskRunner
                                .isTyping(myAddresses)) {
                    statusID = networkIcon;
                } else if (ConvCellView.this.app
                        .createMessageStore()
                        .count((short) 1,
                                false, ConvCellView.this.entry.threadId, 0) > 0) {
                    statusID = ConvCellView.this.app.getFirstIndex();
                } else if (ConvCellView.this.app
                        .createMessageStore()
                        .count((short) 1,
                                true, ConvCellView.this.entry.threadId, 0) > 0) {
                    statusID = ConvCellView.this.app.getLastIndex();
                }

                // When no branch matched, getIcon is asked for -1; a null drawable leaves x where
                // it was.
                statusDrawable = ResourceManager.getInstance().getIcon(statusID);
                if (statusDrawable != null) {
                    width = statusDrawable.getWidth();
                    height = statusDrawable.getHeight();

                    // Centres the icon on the first text line: with primaryHeight 16 and a
                    // 12-pixel icon, dy is 2.
                    int dy = (TextRenderer.primaryHeight - height) / 2;

                    statusDrawable.draw(g, x, y + dy);
                    // Only this first icon advances x, by its width plus a 6-pixel gap.
                    x = x + width + 6;
                }

                // presence status
                icontact = ConvCellView.this.app.createContacts().findContact(
                        myAddresses);

                // The presence icon is drawn at the current x without advancing; the fixed
                // 20-pixel step below makes room for it.
                if (icontact != null) {

                    isGroup = icontact.isGroup;

                    presence = ConvCellView.this.app
                            .getStatusFor(icontact.getId());

                    statusID = ConvCellView.this.app.statusFormatter.getStatusIconId(presence, isGroup, false);

                    statusDrawable = ResourceManager.getInstance()
                            .getIcon(statusID);

                    if (statusDrawable != null) {

                        height = statusDrawable.getHeight();

                        int dy = (TextRenderer.primaryHeight - height) / 2;

                        statusDrawable.draw(g, x, y + dy);
                    }
                }


                // Bold-style marking applies when the contact is a favourite or when the app
                // reports isStarred.
                boolean isStarred = (icontact != null && icontact.isFavorite()) || ConvCellView.this.app.isStarred();

                // move to the right side.
                x += 20;

                final Rect inner = this.getBounds();

                String label = null;

                // Label order: the contact's label; string 1109 for group chats or no recipients;
                // otherwise string 1110 as a fallback, replaced by a participant list while it
                // fits.
                if (icontact != null) {
                    label = ConvCellView.this.app.getLabel(icontact, true, true);
                } else if (ConvCellView.this.entry.isGroupChat()||addresses.length==0) {
                    label = ResourceStrings.getString(1109);
                } else {
                    label = ResourceStrings.getString(1110);

                    // list as many participants as fit into the row
                    StringBuffer buffer = new StringBuffer();
                    int remain = 0;
                    // Each pass appends the next display name and, if names remain, formats string
                    // 1111 with the text so far and the remaining count. The first candidate wider
                    // than width minus x stops the loop, so the last fitting one is kept. With
                    // three recipients, if the two-name candidate overflows, the one-name
                    // candidate with count 2 stays; if even the first overflows, string 1110
                    // remains.
                    for (int i = 0; i < addresses.length; i++) {
                        if (buffer.length() > 0) {
                            buffer.append(", ");
                        }
                        final String address = addresses[i];
                        String addName;
                        addName = ConvCellView.this.app.getDisplayName(address);

                        buffer.append(addName);
                        final String text = buffer.toString();
                        remain = addresses.length - (i + 1);

                        String newText;
                        if (remain > 0) {
                            newText = StringUtils.formatPlaceholders(
                                    ResourceStrings.getString(1111),
                                    new String[] { text,
                                            String.valueOf(remain) });
                        } else {
                            newText = text;
                        }

                        if (TextRenderer.stringWidth(newText, textFontFlag) > (this.width - x)) {
                            break;
                        }

                        label = newText;

                    }
                }

                if (isStarred) {
                    textFontFlag |= 0x80000000;
                }

                String text = label;

                // Trims the chosen label to the room left between x and the text limit.
                text = TextRenderer.fitText(text,
                        (this.width) - x, 1, textFontFlag);

                // A row counts as highlighted when the cell is highlighted or an ancestor accepts
                // 3; highlighted rows use 16777215 for both text and time, otherwise the two
                // differ.
                final boolean highlighted = ConvCellView.this.highlighted
                        || ((FocusableWidget) this.parent)
                                .ancestorAccepts(3);
                final int foregroundColor = highlighted ? 16777215 : 0;
                final int counterColor = highlighted ? 16777215 : 255;

                TextRenderer.drawText(g, text, x, y, 20, textFontFlag,
                        false, foregroundColor);

                // Latest message for this thread; when it is null, the second line stays empty.
                final MessageDetails message = ConvCellView.this.app.createMessageStore()
                        .findByThread(ConvCellView.this.entry.threadId, 0);

                // Second line top sits primaryHeight minus 2 below y (7 + 14 = 21 with the sample
                // heights); yStart centres the smaller time font in it, e.g. (14 - 10) / 2 = 2.
                final int y1 = y + (TextRenderer.primaryHeight - 2);
                final int yStart = (TextRenderer.secondaryHeight - TextRenderer.smallHeight) / 2;

                if (message != null) {
                    // The second line restarts at the left edge, ignoring any icon offsets.
                    x = ConvCellView.this.contentView.getX()
                            + ConvCellView.this.contentView.marginLeft
                            + this.marginLeft;

                    String time = ConvCellView.this.formatTimestamp(message.timestamp);
                    int timeWidth = TextRenderer.stringWidth(time, 0);
                    TextRenderer.drawText(g, time, x, y1 + yStart,
                            20, 0, false, counterColor);

                    // Body starts 2 pixels after the time; its room is the text limit minus bodyX
                    // plus 2.
                    int bodyX = x + (timeWidth + 2);
                    int remain = (this.width) - bodyX + 2;

                    final int font = 1;

                    // Only text wider than that room is trimmed with fitText and drawn via
                    // drawString; shorter text goes through drawText.
                    if (TextRenderer.stringWidth(message.text, font) > remain) {
                        // clip a string to make it fit into the area.
                        text = message.text;
                        text = TextRenderer.fitText(text, remain,
                                font, font);

                        TextRenderer.drawString(text,
                                font, g, bodyX, y1, foregroundColor);

                    } else {
                        TextRenderer.drawText(g, message.text,
                                bodyX, y1, 20, font, false, foregroundColor);
                    }
                }
            }
        };

        this.content.setMargins(6);
        this.content.setHorizontalMargins(4);

        // The bar exists only when the setting is on; doLayout handles its absence through the
        // null lookup.
        if (Settings.actionBarEnabled) {
            ActionBar group = new ActionBar();

            group.addItem(66, 0);
            group.addItem(83, 1);
            group.setListener(listener);

            // Must equal the id searched in doLayout, or the bar is never positioned.
            group.componentId = 8127645;
            group.layoutMode = 2;

            group.onPreLayout();

            this.content.addChild(group);
        }

        this.addChild(this.content);
    }

    /**
     * Assign an entry to the current cell view.
     */
    public final void setEntry(final ChatEntry conversation) {
        // Drops the previous registrations before rebinding, so a reused cell does not keep
        // observing an old contact.
        if (this.contact != null) {
            NotificationManager.removeObserver(this, 18, this.contact);
            NotificationManager.removeObserver(this, 17, this.app);
        }
        this.contact = null;

        this.entry = conversation;

        if (this.entry != null) {
            final String addresses[] = this.entry.getRecipients();

            // Only a single-recipient entry resolves a contact; multi-recipient and empty entries
            // get no observers.
            if (addresses != null && addresses.length == 1) {
                this.contact = this.app.createContacts().findContact(addresses[0]);
            }

            // A null entry skips invalidation, leaving the old layout until the next bind.
            this.invalidate();
        }

        if (this.contact != null) {
            NotificationManager.addObserver(this, 18, this.contact);
            NotificationManager.addObserver(this, 17, this.app);
        }
    }

    /**
     * Forces the 42-pixel height, then gives contentView and the cell itself the same bounds as
     * the content.
     */
    public final void relayout() {
        this.content.onPreLayout();
        final Rect outer = this.content.getBounds();

        this.contentView.setBounds(outer);

        this.setBounds(outer);
    }

    private String formatTimestamp(final long time) {
        Calendar cal = Calendar.getInstance();

        // Today's fields are read before the same calendar is moved to the message time.
        cal.setTime(new Date(System.currentTimeMillis()));

        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int year = cal.get(Calendar.YEAR);
        cal.setTime(new Date(time));

        int patternId;

        // Any difference in year, month or day selects pattern 1006, so a message from the same
        // date last year is not treated as today; only same-day messages use 1005.
        if ((year != cal.get(Calendar.YEAR))
                || (month != cal.get(Calendar.MONTH))
                || (day != cal.get(Calendar.DAY_OF_MONTH))) {
            patternId = 1006;
        } else { // today
            patternId = 1005;
        }

        final String label = DateFormatter.formatDate(
                ResourceStrings.getString(patternId),
                cal, ResourceLabels.getInstance());

        return label;
    }

    /**
     * Processes change notifications.
     */
    @SuppressWarnings("boxing")
    public final void onEvent(final TaggedValue e) {
        final int what = e.kind;
        final Hashtable dict = e.attributes;

        switch (what) {
            case 17:
            {
                // Kind 17 repaints only for an incoming message whose Long thread id matches this
                // entry; outgoing messages, other threads and missing attributes are ignored, and
                // nothing is invalidated.
                long entryId = 0;

                if (dict != null) {
                    Object obj = dict.get("NOTI_PROP_LONG_THREAD_ID");
                    if (obj instanceof Long) {
                        entryId = (Long) obj;
                        obj = dict.get("NOTI_PROP_BOOL_IS_INCOMING");

                        if (obj instanceof Boolean
                                && this.entry != null
                                && this.entry.threadId == entryId
                                && ((Boolean) obj).booleanValue()) {
                            this.repaint();
                        }
                    }
                }
                break;
            }

            case 18:
            {
                // Kind 18 re-lays out and repaints when the payload equals the bound contact; a
                // null payload is ignored.
                if ((e.payload != null) && e.payload
                        .equals(this.contact)) {
                    this.invalidate();
                    this.repaint();
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public final void dispose() {
        super.dispose();
        // Unregisters using the current contact, possibly null; setEntry(null) then unregisters
        // again when a contact is bound and clears it.
        NotificationManager.removeObserver(this, 18, this.contact);
        NotificationManager.removeObserver(this, 17, this.app);
        this.setEntry(null);

    }
}

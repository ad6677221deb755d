/*
 * A table cell that shows one contact. It holds a ContactRow panel with the picture and, when the
 * action bar setting is on, a two-item ActionBar; ContactRow paints the text and calls back into
 * this cell for a scrolling status line. The cell follows one contact at a time through
 * NotificationManager: kind 17 repaints it when an incoming event matches that contact's chat
 * thread, and kind 18 relays it out for that same contact. A press starts a marquee: measureText
 * checks whether the status text is wider than textWidth, and a MarqueeThread then moves
 * scrollOffset. marqueeLock guards the offset, the running flag and the thread reference shared by
 * that thread, paint and onInput.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class ContactItem extends TableCell implements NotificationObserver
{
    private Widget contentPanel = null;
    public IMBaseApp session = null;
    public ContactData contactInfo = null;
    public Contact contact = null;
    private ImageWidget picture = new ImageWidget();
    public boolean selected = false;
    /**
     * Written by ContactRow on each paint, so measureText works on the text drawn last.
     */
    private String statusText = null;
    private String cachedText = null;
    /**
     * Width available to the status line, set by ContactRow after fitting. While it is 0,
     * measureText never enables scrolling.
     */
    private int textWidth = 0;
    private int fontStyle = 1;
    private int defaultStyle = 0;
    /**
     * Only the value 1 lets measureText and startMarquee scroll.
     */
    private int marqueeMode = 1;
    private boolean marqueeRunning = false;
    private NamedLock marqueeLock = new NamedLock("BuddyScroll.m_scrollingMarqueeTimerThreadEnabledLock");
    private MarqueeThread marqueeThread = null;
    /**
     * Kept in [0, scrollLength + spacerWidth) by MarqueeThread; reset to 0 by startMarquee.
     */
    private int scrollOffset = 0;
    /**
     * Width of the overflowing status text; 0 means no scrolling is needed.
     */
    private int scrollLength = 0;
    private String scrollText = null;
    /**
     * Gap between the two drawn copies. It is replaced by the measured width of "spacer" once the
     * text is found to overflow.
     */
    private int spacerWidth = 10;
    /**
     * Set when a marquee starts; onInput uses it to tell how long the marquee ran before release.
     */
    private long startTime = 0;
    
    public ContactItem(String name, ViewListener routeListener)
    {
        super(name);
        
        // Set before the action bar is built, because the bar receives this listener.
        this.listener = routeListener;
        
        this.contentPanel = new ContactRow(this, null);
        this.contentPanel.setMargins(2);
        this.contentPanel.setHorizontalMargins(0);
        // the picture sits at the row's left edge, centred in its 42 px height
        this.picture.setMargins(8);
        this.picture.setMarginRight(2);
        this.contentPanel.addChild(this.picture);
        
        if (Settings.actionBarEnabled)
        {
            ActionBar actionBar = new ActionBar();
            
            actionBar.addItem(66, 0);
            actionBar.addItem(83, 1);
            actionBar.setListener(this.listener);
            // ContactRow looks the action bar up by this id
            actionBar.componentId = 8127644;
            actionBar.layoutMode = 2;
            actionBar.onPreLayout();
            
            this.contentPanel.addChild(actionBar);
        }
        
        this.addChild(this.contentPanel);
    }
    
    /**
     * Moves both observer registrations from the old contact to the new one, and a repeated call
     * with the same contact only reloads the picture (the thumbnail, while "Show pictures" is on).
     * The 17 registration is keyed on session, so session must not change while a contact is set
     * or the removal will not match it.
     */
    public final void setContact(Contact contact)
    {
        // Runs before the early return. Whenever contact is not null, session must be of the type
        // that has isSyncEnabled and contactInfo must be set.
        this.picture.image = ((contact != null) && ((FacebookApp) this.session).isSyncEnabled()) ? this.contactInfo.getAvatars().getThumbnail(contact) : null;
        this.picture.onPreLayout();
        if (this.contact == contact)
        {
            return;
        }
        if (this.contact != null)
        {
            NotificationManager.removeObserver(this, 18, this.contact);
            NotificationManager.removeObserver(this, 17, this.session);
        }
        this.contact = contact;
        if (this.contact != null)
        {
            NotificationManager.addObserver(this, 18, this.contact);
            NotificationManager.addObserver(this, 17, this.session);
        }
        this.invalidate();
    }
    
    /**
     * Lays out the panel first, then copies its bounds, 42 px high from ContactRow.onPreLayout, to
     * this cell and its contentView so the cell takes the row's size.
     */
    public final void onPreLayout()
    {
        this.contentPanel.onPreLayout();
        Rect bounds = this.contentPanel.getBounds();
        this.contentView.setBounds(bounds);
        this.setBounds(bounds);
    }
    
    public final void onEvent(TaggedValue tagValue)
    {
        int kind = tagValue.kind;
        Hashtable attrs = tagValue.attributes;
        switch (kind)
        {
            case 17:
            {
                long threadId = 0;
                Object value = attrs.get("NOTI_PROP_LONG_THREAD_ID");
                if (value instanceof Long)
                {
                    threadId = (long) ((Long) value);
                    value = attrs.get("NOTI_PROP_BOOL_IS_INCOMING");
                    if (value instanceof Boolean)
                    {
                        // Repaints only when the contact's current chat entry has the
                        // notification's thread id and the event is incoming. If either attribute
                        // is missing or of the wrong type, no repaint is done.
                        ChatEntry chatEntry = this.session.createThreadStore().findByContact(this.contact.getId());
                        if ((chatEntry != null) && (chatEntry.threadId == threadId) && ((boolean) ((Boolean) value)))
                        {
                            this.repaint();
                        }
                    }
                }
                break;
            }
            case 18:
            {
                Object payload = tagValue.payload;
                // The payload is compared with equals. Invalidating before repainting makes layout
                // run again for the changed contact.
                if ((payload != null) && (tagValue.payload.equals(this.contact)))
                {
                    this.invalidate();
                    this.repaint();
                }
                break;
            }
        }
    }
    
    /**
     * Drops both observer registrations and then the contact and picture references, so the cell
     * keeps nothing from the contact after disposal.
     */
    public final void dispose()
    {
        super.dispose();
        NotificationManager.removeObserver(this, 18, this.contact);
        NotificationManager.removeObserver(this, 17, this.session);
        this.setContact(null);
        this.picture.image = null;
    }
    
    /**
     * Draws only the scrolling status line, at offY in ContactRow's text colour, clipped to start
     * 62 px right of the visible left edge. For example, with scrollLength 200 and spacerWidth 20,
     * an offset of 0 puts the second copy at x 62. The thread's first tick makes the offset 217,
     * so the first copy starts at 59 and the second at 279, and the text has moved 3 px left.
     */
    public final void paint(Graphics g, Rect r, int offY, int textColor)
    {
        int left = this.left;
        int top = this.top;
        int bottom = (top + this.offsetY);
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        int visibleX = Math.max(clipX, left);
        int visibleY = Math.max(clipY, top);
        int visibleW = Math.min(Math.min(clipW, (clipW + clipX)), this.textWidth);
        int visibleH = Math.min(Math.min(clipH, (clipH + clipY)), (this.getHeight() - bottom));
        this.fontStyle = this.defaultStyle;
        g.setClip((visibleX + 62), visibleY, (visibleW - 16), visibleH);
        // Held while reading the offset so the thread can't change it between the two draws.
        this.marqueeLock.lock();
        try
        {
            // the text is drawn twice, one spacer apart, so the scrolling wraps around seamlessly
            int startX = -1 * ((this.scrollLength + this.spacerWidth) - this.scrollOffset) + 62;
            TextRenderer.drawText(g, this.scrollText, startX, offY, 20, this.fontStyle, false, textColor);
            TextRenderer.drawText(g, this.scrollText, (startX + (this.scrollLength + this.spacerWidth)), offY, 20, this.fontStyle, false, textColor);
        }
        finally
        {
            this.marqueeLock.unlock();
        }
        // Restores the caller's clip so later painting isn't cut off.
        g.setClip(clipX, clipY, clipW, clipH);
    }
    
    /**
     * Leaves scrollLength at 0 unless the mode is 1, textWidth is known and the status text is not
     * empty. Newlines and U+2028 line separators become spaces, the text is fitted to one line
     * with no width limit, and scrollLength is set only if the result is wider than textWidth. For
     * example, a 250 px text in a 180 px area scrolls, but a 150 px one does not.
     */
    private void measureText()
    {
        this.scrollLength = 0;
        if ((this.marqueeMode == 1) && (this.textWidth > 0) && (StringUtils.isNotEmpty(this.statusText)))
        {
            String singleLine = this.statusText.replace('\n', ' ').replace('\u2028', ' ').trim();
            if (StringUtils.isNotEmpty(singleLine))
            {
                this.scrollText = TextRenderer.fitText(singleLine, Integer.MAX_VALUE, 1, this.fontStyle);
                int fullWidth = TextRenderer.textWidth(this.scrollText, this.fontStyle);
                if (fullWidth > this.textWidth)
                {
                    this.spacerWidth = TextRenderer.textWidth("spacer", this.fontStyle);
                    this.scrollLength = fullWidth;
                }
            }
        }
    }
    
    /**
     * Each call starts a fresh thread. An older thread exits at its next check, because
     * marqueeThread no longer refers to it. The running flag is set under the lock before start,
     * so the new thread's first loop test passes.
     */
    public final void startMarquee()
    {
        if (this.marqueeMode == 1)
        {
            this.measureText();
            if (this.scrollLength > 0)
            {
                this.scrollOffset = 0;
                this.marqueeLock.lock();
                this.marqueeRunning = true;
                this.marqueeLock.unlock();
                this.marqueeThread = new MarqueeThread(this, null);
                this.marqueeThread.start();
                this.startTime = System.currentTimeMillis();
            }
        }
    }
    
    /**
     * Clearing the thread and the flag makes the thread's next check fail, so it repaints once and
     * ends.
     */
    private void stopMarquee()
    {
        this.marqueeLock.lock();
        this.marqueeThread = null;
        this.marqueeRunning = false;
        this.startTime = 0;
        this.marqueeLock.unlock();
    }
    
    /**
     * Looks only at the first event item. Type 0 starts the marquee and returns consumesPress.
     * Types 3 and 4 run action 0 and stop any running marquee; if that marquee had run for more
     * than 1000 ms, the result becomes false. For example, a release 1500 ms after the start still
     * performs the action but returns false.
     */
    public final boolean onInput(InputEvent inputEvent)
    {
        EventItem event = (EventItem) inputEvent.items.elementAt(0);
        boolean result = false;
        switch (event.type)
        {
            case 0:
            {
                this.startMarquee();
                result = this.consumesPress;
                break;
            }
            case 3:
            case 4:
            {
                result = this.performAction(0);
                this.marqueeLock.lock();
                if (this.marqueeRunning)
                {
                    long delta = System.currentTimeMillis() - this.startTime;
                    if (delta > 1000)
                    {
                        result = false;
                    }
                    this.stopMarquee();
                }
                this.marqueeLock.unlock();
                break;
            }
        }
        return result;
    }
    
    /**
     * These static accessors give ContactRow and MarqueeThread access to private state. They don't
     * take marqueeLock, so callers that need consistent values lock it themselves, as
     * MarqueeThread.run does.
     */
    public static final Contact getContact(ContactItem contactItem)
    {
        return contactItem.contact;
    }

    public static final ContactData getContactInfo(ContactItem contactItem)
    {
        return contactItem.contactInfo;
    }

    public static final IMBaseApp getSession(ContactItem contactItem)
    {
        return contactItem.session;
    }

    public static final boolean isSelected(ContactItem contactItem)
    {
        return contactItem.selected;
    }

    public static final void setStatusText(ContactItem contactItem, String text)
    {
        contactItem.statusText = text;
    }

    public static final void setCachedText(ContactItem contactItem, String value)
    {
        contactItem.cachedText = value;
    }

    public static final String getCachedText(ContactItem contactItem)
    {
        return contactItem.cachedText;
    }

    public static final int getTextWidth(ContactItem contactItem)
    {
        return contactItem.textWidth;
    }

    public static final String getStatusText(ContactItem contactItem)
    {
        return contactItem.statusText;
    }

    public static final int getMarqueeMode(ContactItem contactItem)
    {
        return contactItem.marqueeMode;
    }

    public static final int getDefaultStyle(ContactItem contactItem)
    {
        return contactItem.defaultStyle;
    }

    public static final void setTextWidth(ContactItem contactItem, int textWidth)
    {
        contactItem.textWidth = textWidth;
    }

    public static final String getScrollText(ContactItem contactItem)
    {
        return contactItem.scrollText;
    }

    public static final int getScrollLength(ContactItem contactItem)
    {
        return contactItem.scrollLength;
    }

    public static final boolean isMarqueeRunning(ContactItem contactItem)
    {
        return contactItem.marqueeRunning;
    }

    public static final MarqueeThread getMarqueeThread(ContactItem contactItem)
    {
        return contactItem.marqueeThread;
    }

    public static final NamedLock getMarqueeLock(ContactItem contactItem)
    {
        return contactItem.marqueeLock;
    }

    public static final int getScrollOffset(ContactItem contactItem)
    {
        return contactItem.scrollOffset;
    }

    public static final void setScrollOffset(ContactItem contactItem, int scrollOffset)
    {
        contactItem.scrollOffset = scrollOffset;
    }

    public static final int getSpacerWidth(ContactItem contactItem)
    {
        return contactItem.spacerWidth;
    }
}

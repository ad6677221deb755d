/*
 * Lays out and paints the body of a ContactItem row: presence icon, display name, message badge
 * and status line, placed right of the picture and left of the optional action bar. doLayout fills
 * the parent's bounds and pins the action bar to the right edge, recording labelWidth as the right
 * limit for text. paintContact reads presence, preview text and message counts from the owner's
 * session and draws each part. It also writes the status text back to the owner and passes the
 * status line to ContactItem.paint while a marquee runs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ContactRow extends Widget
{
    public final ContactItem owner;
    private int scrollX;
    private int rowHeight;
    /**
     * Stays 0 until doLayout places an action bar; while it is 0, text widths run to the row's
     * full width.
     */
    private int labelWidth;
    
    private ContactRow(ContactItem contactItem)
    {
        this.owner = contactItem;
        this.scrollX = 0;
        this.rowHeight = 0;
        this.labelWidth = 0;
    }
    
    /**
     * The bar is placed only when a contact is set and a child with the bar's id exists; otherwise
     * labelWidth keeps its old value. For example, in a row 240 wide and 42 high with a bar 60 by
     * 30, the bar goes to x 176 and y 6, and labelWidth becomes 176.
     */
    public final void doLayout()
    {
        super.doLayout();
        
        Rect bounds = this.parent.getBounds();
        bounds.origin.x = 0;
        bounds.origin.y = 0;
        this.setBounds(bounds);
    
        Widget actionBar = null;
        if ((ContactItem.getContact(this.owner) != null) && ((actionBar = this.findById(8127644)) != null))
        {
            Rect barBounds = actionBar.getBounds();
            // the action bar sits at the right edge; the labels end where it starts
            barBounds.origin.x = bounds.size.width - barBounds.size.width - 4;
            this.labelWidth = barBounds.origin.x;
            if (bounds.size.height > barBounds.size.height)
            {
                barBounds.origin.y = (bounds.size.height - barBounds.size.height) / 2;
            }
            else
            {
                barBounds.origin.y = 0;
            }
    
            actionBar.setBounds(barBounds);
            return;
        }
    
    }
    
    /**
     * A fixed 42 px height, which ContactItem.onPreLayout copies to the cell.
     */
    public final void onPreLayout()
    {
        Rect bounds = this.getBounds();
        bounds.size.height = 42;
        this.setBounds(bounds);
    }
    
    public final void paintSelf(Graphics graphics, Rect rect)
    {
        if (ContactItem.getContact(this.owner) == null)
        {
            return;
        }
        this.paintContact(graphics, ContactItem.getContact(this.owner), false, rect);
    }
    
    public final void paintContact(Graphics graphics, Contact contact, boolean b, Rect rect)
    {
        if (contact == null)
        {
            return;
        }
        int paddingLeft = 2;
        // the content starts right of the picture, this row's first child
        int left = this.owner.left + ((Widget) this.children.elementAt(0)).getRight();
        // The name and status lines overlap by 2 px and are centred as one block. For example,
        // with line heights 20 and 16, textHeight is 34, top is 4, and the status line starts at
        // 22.
        int textHeight = (TextRenderer.primaryHeight - 2 + TextRenderer.secondaryHeight);
        int top = ((Math.max(this.rowHeight, 42) - textHeight) / 2);
        int iconX = left;
        boolean isGroup = contact.isGroup;
    
        PresenceStatus status = ContactItem.getSession(this.owner).getStatusFor(contact.getId());
        int iconCode = ContactItem.getSession(this.owner).statusFormatter.getIconId(status, isGroup, false);
        Drawable icon = ResourceManager.getInstance().getIcon(iconCode);
    
        if (ContactItem.getContactInfo(this.owner).listType == 10009)
        {
            if (!ContactItem.isSelected(this.owner))
            {
                this.scrollX = 0;
            }
        }
    
        if (icon != null)
        {
            int offsetY = ((TextRenderer.primaryHeight - icon.getHeight()) / 2);
            icon.draw(graphics, (iconX + this.scrollX), (top + offsetY + 2));
            // The name and status start 2 px plus the icon width to the right, or 2 px with no
            // icon.
            paddingLeft = 2 + icon.getWidth();
        }
    
        int nameX = (left + this.scrollX + paddingLeft);
        String primaryText = contact.getDisplayName();
        String statusText = ContactItem.getSession(this.owner).getPreview(contact, false, false);
        int textColor = 0;
        int style = 1;
        if ((contact.isFavorite()) || (ContactItem.getSession(this.owner).isStarred()))
        {
            // Sets the top bit of the name's style for a favourite contact, or whenever the
            // session reports starred.
            style |= 0x80000000;
        }
    
        int availWidth = (this.labelWidth != 0 ? this.labelWidth : this.getWidth()) - nameX;
    
        // White text is used when the cell is highlighted or an ancestor accepts 3; otherwise it
        // is 0.
        if ((this.owner.highlighted) || (((FocusableWidget) this.parent).ancestorAccepts(3)))
        {
            textColor = 0xffffff;
        }
    
        if (primaryText != null)
        {
            String fitted = TextRenderer.fitText(primaryText, availWidth, 1, style);
            TextRenderer.drawText(graphics, fitted, nameX, top, 20, style, false, textColor);
        }
        int statusY = top + (TextRenderer.primaryHeight - 2);
        int badgeX = left + this.scrollX;
        int badgeOffsetY = (icon == null) ? 0 : ((TextRenderer.secondaryHeight - icon.getHeight()) / 2);
    
        ChatEntry chatEntry = ContactItem.getSession(this.owner).createThreadStore().findByContact(contact.getId());
    
        // Draws the first image if messages are counted with the false flag. Failing that, it
        // draws the last image if any are counted with the true flag. With no chat entry or
        // neither count, no badge is drawn.
        if (chatEntry != null)
        {
            if (ContactItem.getSession(this.owner).createMessageStore().countMessages((short) 1, false, chatEntry.threadId, 0) > 0)
            {
                ImagePainter.draw(graphics, ContactItem.getSession(this.owner).getFirstIndex(), badgeX, (statusY + badgeOffsetY));
            }
            else if (ContactItem.getSession(this.owner).createMessageStore().countMessages((short) 1, true, chatEntry.threadId, 0) > 0)
            {
                ImagePainter.draw(graphics, ContactItem.getSession(this.owner).getLastIndex(), badgeX, (statusY + badgeOffsetY));
            }
        }
    
        int statusX = left + this.scrollX + paddingLeft;
        int statusWidth = (this.labelWidth != 0 ? this.labelWidth : this.getWidth()) - statusX;
        // Group contacts show only the icon, name and badge.
        if (isGroup)
        {
            return;
        }
        ContactItem.setStatusText(this.owner, statusText);
        ContactItem.setCachedText(this.owner, null);
    
        // A contact without a status text has nothing to fit.
        if ((statusText != null) && ((ContactItem.getCachedText(this.owner) == null) || (ContactItem.getTextWidth(this.owner) != statusWidth)))
        {
            ContactItem.setCachedText(this.owner,
                    TextRenderer.fitText(ContactItem.getStatusText(this.owner), statusWidth, ContactItem.getMarqueeMode(this.owner), ContactItem.getDefaultStyle(this.owner)));
            ContactItem.setTextWidth(this.owner, statusWidth);
            TextRenderer.measureLines(ContactItem.getCachedText(this.owner), ContactItem.getDefaultStyle(this.owner), ContactItem.getMarqueeMode(this.owner));
        }
    
        if (statusText != null)
        {
            // In list type 10007, a status of exactly "Available" is not drawn.
            if (ContactItem.getContactInfo(this.owner).listType == 10007)
            {
                if (statusText.equals("Available"))
                {
                    return;
                }
            }
    
            // Matches the text measureText chose for scrolling. Only while that marquee runs does
            // the owner draw the moving copy; otherwise a one-line fit is drawn in place.
            if (statusText.equals(ContactItem.getScrollText(this.owner)))
            {
                if ((StringUtils.isNotEmpty(ContactItem.getScrollText(this.owner))) && (ContactItem.getScrollLength(this.owner) > 0) && (ContactItem
                        .isMarqueeRunning(this.owner)))
                {
                    this.owner.paint(graphics, rect, statusY, textColor);
                    return;
                }
    
                TextRenderer.drawText(graphics, TextRenderer.fitText(statusText, statusWidth, 1, 0), statusX, statusY, 20, 0, false, textColor);
                return;
            }
    
            TextRenderer.drawText(graphics, TextRenderer.fitText(statusText, statusWidth, 1, 0), statusX, statusY, 20, 0, false, textColor);
        }
    }
    
    public ContactRow(ContactItem contactItem, ContactRow contactRow)
    {
        this(contactItem);
        return;
    }
}

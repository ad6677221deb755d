/*
 * A background thread tied to one ContactItem that advances the item's marquee offset and repaints
 * it. startMarquee creates and starts it, and it ends once the item no longer names it as the
 * running marquee thread.
 */
package unnamed;

public final class MarqueeThread extends Thread
{
    public final ContactItem owner;
    
    private MarqueeThread(ContactItem contactItem)
    {
        this.owner = contactItem;
    }
    
    public final void run()
    {
        // moves the text 3 pixels left every 100 ms until the marquee is stopped or replaced
        while ((ContactItem.getScrollLength(this.owner) > 0) && (ContactItem.getMarqueeThread(this.owner) == this) && (ContactItem.isMarqueeRunning(this.owner)))
        {
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException ignored)
            {
            }
    
            ContactItem.getMarqueeLock(this.owner).lock();
            try
            {
                // Checked again under the lock because stopMarquee or a newer startMarquee may
                // have run during the sleep. The repaint on exit lets the item draw its status
                // line without scrolling.
                if ((ContactItem.getScrollLength(this.owner) > 0) && (ContactItem.getMarqueeThread(this.owner) == this) && (ContactItem.isMarqueeRunning(this.owner)))
                {
                    ContactItem.setScrollOffset(this.owner, (ContactItem.getScrollOffset(this.owner) - 3));
                    if (ContactItem.getScrollOffset(this.owner) < 0)
                    {
                        // Wraps into [0, scrollLength + spacerWidth). For example, with 200 and
                        // 20, an offset of 1 becomes -2 and then 218.
                        ContactItem.setScrollOffset(this.owner, (ContactItem.getScrollOffset(this.owner) + (ContactItem.getScrollLength(this.owner) + ContactItem.getSpacerWidth(this.owner))));
                    }
                    this.owner.repaint();
                }
                else
                {
                    this.owner.repaint();
                    break;
                }
            }
            finally
            {
                ContactItem.getMarqueeLock(this.owner).unlock();
            }
        }
        
    }
    
    public MarqueeThread(ContactItem contactItem, MarqueeThread marqueeThread)
    {
        this(contactItem);
        return;
    }
}

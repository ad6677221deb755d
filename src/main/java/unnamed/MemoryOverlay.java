/*
 * Top-level widget that hosts one screen widget as its child and sits on the ScreenManager as the
 * window. Type 0 input events are retargeted: the first item's position picks a widget, is
 * converted into that widget's coordinates and is dispatched to it in a new event. Unhandled
 * responses pass on to the ScreenManager, and paintOverlay can draw a free/total memory readout in
 * the top-right corner.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MemoryOverlay extends Widget
{
  public int priority = 0;
  public int screenId = 0;
  public boolean captured = false;

  private static boolean showMemory = false;
  private Widget child = null;

  /**
   * Starts disabled and acts as its own root; install re-enables it and pushes it on the screen
   * manager as the window.
   */
  public MemoryOverlay() {
    setDisabled(true);
    this.root = this;
  }

  public final void install()
  {
    setDisabled(false);
    invalidate();
    ScreenManager.getInstance().pushView(this);
  }

  public final void routeEvent(InputEvent event)
  {
    int type;
    Vector items;
    // Anything but a type 0 event with at least one item is ignored, and only the first item is
    // routed; a point over no widget drops the event.
    if ((event == null) || ((type = event.type) != 0) || 
    	((items = event.items) == null) || (items.size() <= 0))
    {
      return;
    }
    EventItem item = (EventItem)items.elementAt(0);
    Point local = item.getPosition(null);
    Widget target = null;
    if ((target = findTargetAt(local, event)) == null) {
        return;
    }
    Point converted = convertPoint(local, target);
    item = new EventItem(item.type, target, this, item.action, converted.x, converted.y, item.time);

    InputEvent routedEvent = new InputEvent(event.type, event.code, event.time, item);
    target.dispatchEvent(routedEvent);
  }

  public final Responder getNextHandler()
  {
    return ScreenManager.getInstance();
  }

  public final void paintOverlay(Graphics g, Rect invalid)
  {
    // Drawn only while the static showMemory flag is set.
    if (!showMemory) {
        return;
    }
    Rect b = getBounds();
    String text = null;
    int width = 0;
    int height = 0;
    int x = 0;

    // Example: text 60 pixels wide in a 240-wide overlay gives a white rounded box from x 176 to
    // 240, with the text at x 178, 2 pixels down.
    g.setColor(16777215);
    text = new StringBuffer(String.valueOf(Runtime.getRuntime().freeMemory())).append("/").append(Runtime.getRuntime().totalMemory()).toString();

    width = TextRenderer.getTextWidth(text, 1);

    height = TextRenderer.getLineHeight(1) + 4;

    g.fillRoundRect(x = b.size.width - 4 - width, 0, width + 4, height, 6, 6);

    TextRenderer.drawString(text, 1, g, x + 2, 2);
  }

  public final boolean hasActiveChild()
  {
    if ((this.child != null) && (!this.child.disabled)) {
        return true;
    }
    return false;
  }

  /**
   * Puts the screen root in place of the old child: full size, focus chain attached. Returns the
   * old child.
   */
  public final Widget setChild(Widget widget)
  {
    Widget old = this.child;
    if (old != null)
      removeChild(old);
    this.child = widget;
    if (widget != null) {
      addChild(widget);
      widget.setBounds(0, 0, getWidth(), getHeight());
      widget.activate(true);
    }
    return old;
  }

  /**
   * The controller of the child (the screen), else the first showing one.
   */
  public final Controller getCommands()
  {
    return (this.child != null) ? this.child.controller : getController();
  }

  public final void setCaptured(boolean captured)
  {
    this.captured = captured;
  }

  public final void updateChild()
  {
    // Keeps an enabled child sized to the overlay's bounds.
    if (hasActiveChild())
      this.child.setBounds(getBounds());
  }
}

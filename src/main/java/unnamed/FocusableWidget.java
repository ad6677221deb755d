/*
 * Adds a four-value state (0, 1, 2 or 3) to a widget, and each state indexes the same slot in
 * three four-entry arrays: one for image ids, one for slot values and one for colors. Enabling,
 * focus changes and posted input events move the state. Every real change goes through
 * onStateChanged, which applies the state's slot value as the border and hides an active widget
 * that is not in state 3. A single static focusOwner is shared by all instances, so acquiring
 * focus on one widget releases it on the previous owner. Showing and hiding go through
 * ScreenManager.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class FocusableWidget extends Widget {
  public boolean enabled = true;
  public int state = 0;
  /**
   * Set while this widget wants focus; it decides whether re-enabling, or an event of type 3 or 4,
   * lands in state 3 or state 0.
   */
  private boolean focusRequested = false;
  /**
   * Each array is indexed by state, 0 to 3; imageIds uses -1 for no image.
   */
  private int[] imageIds;
  private int[] slotValues;
  private int[] colors;
  /**
   * Static, so at most one widget across all instances is the focus owner at a time.
   */
  private static FocusableWidget focusOwner = null;

  public FocusableWidget() {
    this.imageIds = new int[4];
    this.slotValues = new int[4];
    this.colors = new int[4];
    int count = this.imageIds.length;
    for (int i = 0; i < count; ++i) {
      this.imageIds[i] = -1;
    }
    for (int i = 0; i < count; ++i) {
      this.colors[i] = -16777216; // opaque black
    }
  }

  public final void setSlotValue(int value, int slot) {
    if (slot >= 0 && slot < slotValues.length) {
      this.slotValues[slot] = value;
      this.invalidate();
    }
  }

  public final int getSlotValue(int slot) {
    if (slot >= 0 && slot < slotValues.length) {
      return this.slotValues[slot];
    }
    return 0;
  }

  public final void fillColors(int color) {
    for (int n = 0, n2 = this.colors.length; n < n2; ++n) {
      this.colors[n] = color;
    }
    this.invalidate();
  }

  public void setColor(int color, int slot) {
    if (slot >= 0 && slot < this.colors.length) {
      this.colors[slot] = color;
      this.invalidate();
    }
  }

  /**
   * Forces the alpha byte to 0xFF, e.g. 0x00336699 is stored as 0xFF336699.
   */
  public void setOpaqueColor(int color, int slot) {
    if (slot >= 0 && slot < this.colors.length) {
      this.colors[slot] = color | -16777216;
      this.invalidate();
    }
  }

  public final int getRgb(int slot) {
    if (slot >= 0 && slot < this.colors.length) {
      return this.colors[slot] & 16777215;
    }
    return 0;
  }

  /**
   * Returns the alpha byte unshifted, e.g. 0x80FF0000 gives 0x80000000, not 0x80.
   */
  public final int getAlpha(int slot) {
    if (slot >= 0 && slot < this.colors.length) {
      return this.colors[slot] & 0xFF000000;
    }
    return 0;
  }

  public final void setImageId(int imgId, int slot) {
    if (slot >= 0 && slot < this.imageIds.length) {
      this.imageIds[slot] = imgId;
      this.invalidate();
    }
  }

  public final int getImageId(int slot) {
    if (slot >= 0 && slot < this.imageIds.length) {
      return this.imageIds[slot];
    }
    return -1;
  }

  /**
   * The current state's image is stretched to the widget size only when the sizes differ; an id of
   * -1 or an out-of-range state draws nothing beyond the base widget.
   */
  public void paintSelf(Graphics g, Rect clip) {
    int id;
    Drawable img;

    super.paintSelf(g, clip);

    // reference resource manager
    if ((id = this.getImageId(this.state)) != -1) {
        if ((img = ResourceManager.getInstance().getDrawable(id)) != null) {
            if (!(this.getWidth() == img.getWidth() && this.getHeight() == img.getHeight())) {
                img.draw(g, 0, 0, this.getWidth(), this.getHeight());
            }
            else {
                img.draw(g, 0, 0);
            }
        }
    }
  }

  /**
   * Re-enabling chooses state 3 if focus was requested, else 0; disabling always sets 2; enabling
   * an already enabled widget keeps its state. onStateChanged runs only on a real change.
   */
  public final void setEnabled(boolean on) {
    boolean changed = false;

    int prevState = this.state;
    if (!this.enabled && on) {
      if (this.focusRequested) {
        this.state = 3;
      } else {
        this.state = 0;
      }
    } else if (!on) {
      this.state = 2;
    }
    this.enabled = on;

    changed = this.state != prevState;

    if (changed) {
      this.onStateChanged(prevState);
    }

  }

  public final boolean isFocused() {
    return (this.focusOwner == this);
  }

  /**
   * Only the first item of i.items is checked, so the vector must not be empty; type 0 needs the
   * widget enabled, types 3 and 4 need hasEvent(0), and every other type is refused.
   */
  public boolean canHandle(InputEvent i) {
        EventItem event;
        boolean isValid = false;

        event = (EventItem) i.items.elementAt(0);
        switch ( event.type) {
        case 0:
            isValid = this.enabled;
            break;
        case 3:
        case 4:
            if (hasEvent(0)) {
                isValid = true;
            }
            break;
        default:
            isValid = false;
            break;
        }

        return isValid;
  }

  // take the focus unless a child holds it
  public void onAttach() {
    if (this.focusChild == null) {
      this.acquireFocus();
    } else {
      this.releaseFocus();
    }
  }

  /**
   * Only state 0 becomes 3, so a widget in state 1 or 2 keeps its state but still records the
   * request and becomes owner; the previous owner is released after this widget's own change.
   */
  private void acquireFocus() {
    int previousState = this.state;

    if (this.state == 0) {
      this.state = 3;
    }
    boolean hasChanged = this.state != previousState;
    this.focusRequested = true;

    if (hasChanged) {
      this.invalidate();
      this.onStateChanged(previousState);
    }

    if (this.focusOwner != null && this.focusOwner != this) {
      this.focusOwner.releaseFocus();
    }

    this.focusOwner = this;
  }

  /**
   * Drops state 3 back to 0 only if focus was requested; ownership is cleared even without a
   * request, but only when this widget holds it.
   */
  public void releaseFocus() {
    if (this.focusRequested) {
      int previousState = this.state;

      if (this.state == 3) {
        this.state = 0;
      }
      boolean stateChanged = this.state != previousState;
      this.focusRequested = false;

      if (stateChanged) {
        this.onStateChanged(previousState);
        this.invalidate();
      }
    }

    if (this.focusOwner == this) {
      this.focusOwner = null;
    }
  }

  public void onDetach(boolean restoring) {
    this.releaseFocus();
  }

  /**
   * Type 0 moves to state 1; types 3 and 4 go to 3 or 0 depending on the focus request; other
   * types change nothing.
   */
  public void onEventPosted(InputEvent i) {
    EventItem event;

    event = (EventItem) i.items.elementAt(0);
    int eventType = event.type;
    int prevState = this.state;

    switch (eventType) {
    case 0:
    {
      this.state = 1;
      break;
    }
    case 3:
    case 4:
    {
      if (this.focusRequested) {
        this.state = 3;
      } else {
        this.state = 0;
      }
      break;
    }
    }

    if (this.state != prevState) {
      this.onStateChanged(prevState);
    }
  }

  /**
   * Any state other than 3 hides a widget that is active, and hide also releases its focus.
   */
  public void onStateChanged(int previousState) {
    this.setBorderArgb(this.getSlotValue(this.state));
    if ( (this.state != 3) &&
      this.active) {
    	hide();
    }
  }

  /**
   * The base present runs only if ScreenManager.tryShow accepts this widget; the active flag is
   * returned either way.
   */
  public boolean present() {

    if ( ScreenManager.getInstance().tryShow(this)) {
      super.present();
      this.invalidate();
    }
    return this.active;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  /**
   * Acts only when active and canHide allows it. It clears ScreenManager's current screen before
   * the base hide, then drops focus, and returns whether it acted.
   */
  public boolean hide() {
    boolean hid = this.active && this.canHide();
    if (hid) {

    ScreenManager.getInstance().setCurrent(null);
    super.hide();
    this.releaseFocus();
    }
    return hid;
  }

  /**
   * The base version refuses every key, so ancestorAccepts can be true only through subclasses
   * that override this.
   */
  public boolean acceptsKey(int key) {
    return false;
  }
  
  // true if any enclosing focusable widget accepts the key
  public final boolean ancestorAccepts(int key) {
    for (Widget layout = this.parent; layout != null; layout = layout.parent) {
      if ( (layout instanceof FocusableWidget)
          &&
          ( ( (FocusableWidget) layout).acceptsKey(key))) {
        return true;
      }
    }
    return false;
  }
}

package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Widget extends Responder
{
	/**
	 * A single leaf is current across all widget trees; activate() and hide() move it, and only
	 * activate() sets a leaf here.
	 */
	private static Widget current = null;

	/**
	 * drawing mode, set through setMode():
	 * 0 draws background and border as (possibly translucent) rectangles,
	 * 1 draws them as rounded rectangles,
	 * 2 additionally stretches the image to the widget's size
	 */
	private int mode = 0;

	/**
	 * controller attached to this widget
	 */
	public Controller controller = null;

	//has the controller been prepared?
	private boolean updating = false;

	/**
	 * skip rendering any part of the widget
	 * that is outside its boundaries
	 */
	public boolean clipped = false;

	//if the widget is disabled, it will not be rendered
	//nor will it receive events
	public boolean disabled = false;

	//is this widget part of the attached focus chain?
	public boolean attached = false;

	//the branch that is currently in attached state, if any
	public Widget focusChild = null;

	//if false, the widget and its children are skipped
	//when looking for the target of an event
	public boolean visible = true;

	// physical size/location of the widget relative to parent
	private Rect bounds = new Rect();

	//arbitrary component id
	public int componentId = 0;

	//list of (possible) child widgets
	public Vector children = new Vector();

	//parent widget
	public Widget parent = null;

	//used for tracking gestures
	private Vector events = new Vector(3, 3);

	//location and movement of last touch
	public final Point location     = new Point();
	public final Point lastLocation = new Point();
	public final Point movement     = new Point();
	public final Point dragOrigin   = new Point();

	//theming
	public int borderColor = 0x000000;
	public byte borderAlpha = 0;
	public int backgroundColor = 0xFFFFFF;
	public byte backgroundAlpha = 0;

	//resource id of an image or animation
	public int imageId = -1;

	public int marginTop    = 0;
	public int marginBottom = 0;
	public int marginLeft   = 0;
	public int marginRight  = 0;

	/**
	 * overlay that contains the widget
	 * all widgets are automatically attached to a root upon being added to the tree
	 */
	public MemoryOverlay root = null;

	//focus flag
	public boolean focusable = true;
	
	public ViewListener listener = null;

	/*
	 * whether or not the layout of this widget has been invalidated
	 * if true, the next draw operation will trigger layout() before rendering
	 */
	private boolean needsLayout = false;

	/*
	 * whether or not this widget is being laid out
	 */
	private boolean inLayout = false;

	public final void show()
	{
		// With reset false, the previously current branch keeps its focus chain.
		activate(false);
	}

	/**
	 * attaches the focus chain from the root (or from the common ancestor
	 * with the current branch) down to its leaf, which becomes current
	 * @param reset whether the focus chain of the previously current
	 * branch is cleared when it is hidden
	 */
	public final void activate(boolean reset)
	{
		if (!attached)
		{
			Widget interfering = null;

			//the point where we meet the current branch, if any
			if (current != null)
			{
				// If the two branches share an ancestor, only its old focus branch is hidden;
				// otherwise the whole tree holding the current leaf is hidden, keeping its focus
				// chain.
				if ((interfering = findCommonAncestor(current)) != null)
				{
					if (interfering.focusChild != null)
					{
						//reset these and descendants
						interfering.focusChild.hide(reset);
					}
				} else
					current.getRoot().hide(false);
			}

			//adjust parental focus chains
			Widget focus = this;

			// Bottom-up pass: each ancestor's focusChild is pointed at the branch being activated,
			// ending at the common ancestor or the root.
			while ((focus != null) && (focus.parent != null))
			{
				//bottom-up
				focus.parent.focusChild = focus;

				//stop at the common ancestor
				focus = focus.parent;

				if (focus == interfering)
					break;
			}

			//proceed top-down along the focus chain and attach
			focus = interfering != null ? interfering : getRoot();

			// Top-down pass along focusChild, calling onAttach() only for widgets not yet
			// attached. The first widget with no focus child becomes current, so the leaf of a
			// remembered chain is restored, not necessarily this widget.
			do
			{
				if (!focus.attached)
				{
					focus.onAttach();
					focus.attached = true;
				}

				if (focus.focusChild == null)
				{
					current = focus;
					break;
				}
			} while (null != (focus = focus.focusChild));
		}
	}

	/**
	 * points the focus chain from this widget down to 'target';
	 * the previous focus child is hidden and 'target' is shown
	 * if this widget is attached
	 *
	 */
	public final void requestFocus(Widget target)
	{
		if (!isDescendantOf(target))
			target = null;

		while ((target != null) && (target.parent != this))
		{
			target.parent.setFocusChild(target);
			target = target.parent;
		}

		setFocusChild(target);
	}

	private void setFocusChild(Widget child)
	{
		if (child != focusChild)
		{
			// hide the previous focus child if attached
			if ((focusChild != null) && attached)
				focusChild.hide(false);

			// finally, set new focus child and select iff attached
			focusChild = child;

			if ((focusChild != null) && attached)
				child.show();
		}
	}

	/**
	 *
	 * @return the lowest widget of the focus chain below the
	 * focus child, or null if there is none
	 */
	public final Widget getFocusLeaf()
	{
		Widget node = focusChild;
		Widget leaf = null;

		while (node != null)
		{
			if ((node = node.focusChild) != null)
				leaf = node;
		}

		return leaf;
	}

	/**
	 * detaches this widget and its focus chain
	 * @param reset if true, focus chains are reset
	 */
	public final void hide(boolean reset)
	{
		if (attached)
		{
			//hide component chain
			Widget focus = this;
			Widget next = null;

			// The parent becomes current before the chain is detached, and the parent's pointer to
			// this branch is always cleared, even without reset.
			if (parent != null)
			{
				current = parent;
				parent.focusChild = null;
			} else
				current = null;

			do
			{
				// The next link must be read before the reset below clears focusChild, or the walk
				// would stop after the first widget.
				next = focus.focusChild;

				//trigger onDetach signal for each widget of the chain
				focus.attached = false;

				// Without reset, the detached chain keeps its focusChild pointers, so a later
				// activate() attaches the same leaf again.
				if (reset)
				{
					focus.focusChild = null;
				}

				focus.onDetach(reset);
			} while (null != (focus = next));
		}
	}

	public void onAttach()
	{
		//override in child widgets
	}

	public void onDetach(boolean reset)
	{
		//override in child widgets
	}

	public final void setMode(int newMode)
	{
		// Values outside 0 to 2 are ignored.
		if ((newMode >= 0) && (newMode <= 2))
			mode = newMode;
	}

	public final void invalidate()
	{
		if (isShowing())
		{
			// getBounds() returns a copy, so zeroing the origin does not move the widget.
			// requestRedraw() adds the offset to the root.
			Rect rect = getBounds();

			//the area is relative to the widget itself
			rect.origin.x = 0;
			rect.origin.y = 0;

			requestRedraw(rect, true);
		}
	}

	public final Widget getRoot()
	{
		Widget node = this;

		while ((node != null) && (node.parent != null))
		{
			node = node.parent;
		}

		return node;
	}

	//is the other widget this one or inside it?
	public final boolean isDescendantOf(Widget other)
	{
		while ((other != null) && (other != this))
			other = other.parent;

		return other != null;
	}

	//find the deepest common ancestor of two nodes
	public final Widget findCommonAncestor(Widget other)
	{
		Vector otherChain = new Vector();
		Vector ownChain = new Vector();

		Widget node;
		Widget common;

		if (other == null)
			return null;
		else if (other == this)
			return this;

		//build ancestry
		node = other;

		while (node != null)
		{
			otherChain.addElement(node);
			node = node.parent;
		}

		node = this;

		while (node != null)
		{
			ownChain.addElement(node);
			node = node.parent;
		}

		//skip to the last common ancestor
		common = null;

		// Both chains end at a root, so they are compared from the root end. Example: other [C, B,
		// R] and this [D, B, R] match R, then B, then stop at C against D, giving B. Widgets in
		// different trees give null.
		int k = otherChain.size() - 1;
		int l = ownChain.size() - 1;
		while ((k >= 0)
			 && (l >= 0)
			 && (otherChain.elementAt(k) == ownChain.elementAt(l)))
		{
			common = (Widget) otherChain.elementAt(k);
			k--;
			l--;
		}

		return common;
	}

	/**
	 * posts a redraw request for a rectangle given relative to this widget;
	 * it is translated to the coordinates of the widget's root overlay
	 * unless forced, nothing happens if the widget is not showing
	 *
	 */
	public final void requestRedraw(Rect rect, boolean force)
	{
		if ((rect == null)
			 || (!force && !isShowing()))
			return;

		rect = new Rect(rect);

		//resolve the absolute offset
		Point p = getOffset(this);

		rect.origin.x += p.x;
		rect.origin.y += p.y;

		ScreenManager.getCallback().postRedraw(rect);
	}

	private final boolean isRenderable()
	{
		return (!disabled
			    && (root != null)
			    && (getWidth() >= 1)
			    && (getHeight() >= 1));
	}

	/**
	 *
	 * @return false if the widget is not visible on the screen,
	 * true otherwise
	 */
	public final boolean isShowing()
	{
		if (!isRenderable())
			return false;

		//members must be attached to a root
		MemoryOverlay root = this.root;

		if (root == null)
			return false;

		//none of the parents must be disabled
		Widget ancestor = parent;

		while (ancestor != null)
		{
			if (ancestor.disabled)
				return false;

			//if a parent is the root, we assume visibility/
			//display state and succeed
			if (ancestor == root)
				break;

			ancestor = ancestor.parent;
		}

		return true;
	}

	public final void setBackgroundColor(int color)
	{
		backgroundColor = (color & 0xFFFFFF);
	}

	public final void setBackground(int color, byte alpha)
	{
		setBackgroundColor(color);
		backgroundAlpha = alpha;
	}

	public final void setBackgroundArgb(int color)
	{
		backgroundColor = (color & 0xFFFFFF);
		// The shift sign-extends, but the byte cast keeps only the top 8 bits. Example: 0x80FF0000
		// stores alpha as (byte) 0x80, and getBackgroundAlpha() returns 128.
		backgroundAlpha = (byte) (color >> 24);
	}

	public final int getBackgroundArgb()
	{
		// The mask stops a negative alpha byte from sign-extending over the color bits.
		return (backgroundColor | ((backgroundAlpha & 0xFF) << 24));
	}

	public final int getBackgroundAlpha()
	{
		return backgroundAlpha & 0xFF;
	}

	public final void setBorderArgb(int color)
	{
		borderColor = (color & 0xFFFFFF);
		borderAlpha = (byte) (color >> 24);
	}

	public final void setBorder(int color, byte alpha)
	{
		borderColor = (color & 0xFFFFFF);
		borderAlpha = alpha;
	}

	public final int getBorderArgb()
	{
		return (borderColor | ((borderAlpha & 0xFF) << 24));
	}

	public final int getBorderAlpha()
	{
		return borderAlpha & 0xFF;
	}

	/**
	 * marks the widget as disabled or un-disables it
	 * a disabled widget will not be rendered and it will not receive events
	 *
	 */
	public final void setDisabled(boolean flag)
	{
		if (flag != disabled)
		{
			// Disabling hides the widget with reset false, so its focus chain survives
			// re-enabling.
			if (!flag)
			{
				disabled = flag;
			} else
			{
				//de-select but preserve focus
				hide(false);
			}

			//this will update the state, too
			invalidate();
			// Order matters. When enabling, the flag is cleared before invalidate() so isShowing()
			// passes and a redraw is posted. When disabling, invalidate() still sees the widget
			// enabled, so the area it leaves is redrawn, and only then is the flag set.
			disabled = flag;
		}
	}

	/**
	 * on changes, requests a redraw
	 *
	 * \sa requestRedraw
	 */
	public boolean setBounds(int x, int y, int w, int h)
	{
		// Both setters skip their own invalidate so a move plus resize posts one redraw. A size
		// change still reaches invalidate() through requestLayout().
		boolean a = setSizeInternal(w, h, true);
		boolean b = setLocationInternal(x, y, true);

		if (!a && !b)
			return false;

		invalidate();
		return true;
	}

	//on changes, requests a redraw
	public boolean setBounds(Rect rect)
	{
		if (rect == null)
			return false;

		return setBounds(rect.origin.x, rect.origin.y, rect.size.width, rect.size.height);
	}

	public final Rect getBounds()
	{
		return new Rect(bounds);
	}

	public final Size getSize()
	{
		return new Size(bounds.size);
	}

	public final boolean setSize(Size size)
	{
		if (size == null)
			return false;

		return setSizeInternal(size.width, size.height, false);
	}

	//on change, requests a redraw
	public final boolean setLocation(int x, int y)
	{
		return setLocationInternal(x, y, false);
	}

	//on change, requests a redraw
	public final boolean setSize(int w, int h)
	{
		return setSizeInternal(w, h, false);
	}

	private final boolean setSizeInternal(int w, int h, boolean ignoreInvalidation)
	{
		boolean changed = false;

		if ((w != bounds.size.width) || (h != bounds.size.height))
		{
			changed = true;

			//the size has changed; set it and request redraw
			bounds.size.width = w;
			bounds.size.height = h;

			//a new size requires a new layout
			requestLayout();

			if (!ignoreInvalidation)
				invalidate();
		}

		return changed;
	}

	private final boolean setLocationInternal(int x, int y, boolean ignoreInvalidation)
	{
		boolean changed = false;

		if ((x != bounds.origin.x) || (y != bounds.origin.y))
		{
			changed = true;

			bounds.origin.x = x;
			bounds.origin.y = y;

			if (!ignoreInvalidation)
				invalidate();
		}

		return changed;
	}

	public final int getWidth()
	{
		return bounds.size.width;
	}

	public final int getHeight()
	{
		return bounds.size.height;
	}

	public final int getX()
	{
		return bounds.origin.x;
	}

	public final int getY()
	{
		return bounds.origin.y;
	}

	public final int getRight()
	{
		return bounds.origin.x + bounds.size.width;
	}

	public final int getBottom()
	{
		return bounds.origin.y + bounds.size.height;
	}
	
	public final void paint(Graphics buf)
	{
		paintAt(buf, 0, 0);
	}
	
	private final void paintAt(Graphics buf, int x, int y)
	{
		if (!isRenderable())
			return;

		layoutIfNeeded();

		int color = buf.getColor();

		// Tested before translate(), because bounds is in the parent's coordinates, the same space
		// as the clip at this point.
		boolean visible = bounds.intersects(ClipStack.peekClip(buf));

		// An unclipped widget paints its children even when its own bounds miss the clip, since
		// they may extend beyond it. A clipped one skips its whole subtree but still ends the
		// controller update.
		if (clipped)
		{
			if (visible)
				ClipStack.pushIntersectedClip(buf, bounds);
			else
			{
				endUpdate();
				return;
			}
		}

		//---begin transform

		buf.translate(bounds.origin.x , bounds.origin.y);

		Rect clip = ClipStack.peekClip(buf);

		if (visible)
			paintSelf(buf, clip);

		//by convention, we need to reset the color after
		//any operation that may have changed it

		buf.setColor(color);

		//proceed with child widgets
		int k = 0;
		int l = children.size();

		Widget child;

		for (; k < l; k++)
		{
			child = (Widget) children.elementAt(k);
			child.paintAt(buf, 0, 0);
		}

		//---end transform

		paintOverlay(buf, clip);

		endUpdate();

		// The translation is undone before the clip is popped, mirroring the push that happened
		// before translate().
		buf.translate(bounds.origin.x * -1, bounds.origin.y * -1);
		
		if (clipped)
			ClipStack.popClip(buf);
	}
	
	private final boolean prepareController(Widget widget)
	{
		boolean unchanged = true;
		Controller ctl;

		// The updating flag stops a second prepare() until endUpdate() after a paint, or
		// removeChild(), clears it. A widget without a controller always counts as unchanged.
		if (!widget.updating && null != (ctl = widget.controller))
		{
			//check and update owner
			boolean had_owner = (ctl.owner != null);

			ctl.prepare();

			widget.updating = true;

			// Returns false only when prepare() changed whether the controller has an owner, for
			// example none before and one after. addChild() and insertChild() then refuse the
			// child.
			unchanged = (!had_owner && (ctl.owner == null))
				    || (had_owner && (ctl.owner != null));
		}

		return unchanged;
	}
	
	/**
	 * resets the update flag and lets the controller,
	 * if any, finish its work
	 */
	private final void endUpdate()
	{
		if (updating)
		{
			updating = false;

			Controller ctl;

			if (null != (ctl = controller))
			{
				ctl.finish();
			}
		}
	}
	
	/**
	 * override this method for custom redrawing operations
	 * that absolutely must be performed above everything else
	 * make sure to consult the clip rectangle!
	 *
	 */
	public void paintOverlay(Graphics buf, Rect clip)
	{
		//no implementation
	}
	
	/**
	 * subclasses should override this to provide custom rendering
	 * make sure to utilize the provided clip rectangle where possible
	 *
	 */
	public void paintSelf(Graphics buf, Rect clip)
	{
		int x = 0;
		int y = 0;
		int w = bounds.size.width;
		int h = bounds.size.height;

		if (mode == 0)
		{
			fillArea(buf,
					getBackgroundArgb(),
					x, y,
					w,
					h);

			drawBorder(buf,
					getBorderArgb(),
					x,
					y,
					w,
					h);
		} else if (mode == 1)
		{
			//an alpha of 0 means without borders or background
			if (getBackgroundAlpha() != 0)
			{
				// Mode 1 uses alpha only as an on/off switch; the shape is drawn opaque with
				// 6-pixel arcs.
				buf.setColor(backgroundColor);
				buf.fillRoundRect(x, y, w, h, 6, 6);
			}

			if (getBorderAlpha() != 0)
			{
				buf.setColor(borderColor);
				buf.drawRoundRect(x, y, w - 1, h - 1, 6, 6);
			}
		}

		Drawable image;

		if ((imageId != -1) && (null != (image = ResourceManager.getInstance().getDrawable(imageId))))
		{
			// In mode 2, neither branch above draws a background or border, so only the image is
			// drawn, stretched to w by h.
			if (mode == 2)
			{
				image.draw(buf, x, y, w, h);
			} else
			{
				image.draw(buf, x, y);
			}
		}
	}

	/**
	 * fills the area with an ARGB color; opaque colors use fillRect(),
	 * translucent ones are drawn row by row with drawRGB()
	 * a fully transparent color draws nothing
	 *
	 */
	public static final void fillArea(Graphics buf, int argb, int x, int y, int w, int h)
	{
		int alpha = argb & 0xFF000000;

		if (alpha == 0xFF000000)
		{
			buf.setColor(argb & 0xFFFFFF);
			buf.fillRect(x, y, w, h);
		} else if (alpha != 0)
		{
			// One row of ARGB pixels is reused for every line; drawRGB with processAlpha true
			// blends it with what is beneath.
			int[] raw = new int[w];

			//populate array
			int k = 0;
			int l = raw.length;

			for (; k < l; k++)
			{
				raw[k] = argb;
			}

			//copy to video buffer
			for (k = 0; k < h; k++)
			{
				buf.drawRGB(raw, 0, w, x, y + k, w, 1, true);
			}
		}
	}

	public static final void drawBorder(Graphics buf, int argb, int x, int y, int w, int h)
	{
		int alpha = argb & 0xFF000000;

		if (alpha == 0xFF000000)
		{
			buf.setColor(argb & 0xFFFFFF);
			// drawRect covers w + 1 by h + 1 pixels, hence the minus one.
			buf.drawRect(x, y, w - 1, h - 1);
		} else if (alpha != 0)
		{
			int[] raw = new int[w];

			//see above
			int k = 0;
			int l = raw.length;

			for (; k < l; k++)
			{
				raw[k] = argb;
			}

			//top
			buf.drawRGB(raw, 0, w, x, y, w, 1, true);

			//sides, one pixel thick
			for (k = 1; k < (h - 1); k++)
			{
				// The loop leaves k at h - 1, the bottom row. Example: h = 10 draws sides on rows
				// 1 to 8 and the bottom row at y + 9.
				buf.drawRGB(raw, 0, w, x, y + k, 1, 1, true);
				buf.drawRGB(raw, 0, w, (x + w) - 1, y + k, 1, 1, true);
			}

			//bottom
			buf.drawRGB(raw, 0, w, x, y + k, w, 1, true);
		}
	}

	/**
	 * move a child component to the end of the list
	 * so it appears above all others
	 *
	 */
	public final void bringToFront(Widget child)
	{
		// The last child is painted last and found first by findTargetAt(). A child already last
		// is left alone.
		if ((child != null) &&
				 (children.indexOf(child) < (children.size() - 1)))
		{
			children.removeElement(child);
			children.addElement(child);
		}
	}

	public final void addChild(Widget child)
	{
		if ((child == null) || (child == this))
			return;

		if (!children.contains(child))
		{
			if (prepareController(child))
			{
				children.addElement(child);
				attachChild(child);
			}
		}
	}
	
	private final void setRootRecursive(MemoryOverlay overlay, Widget widget)
	{
		// This passes this widget's root, not the parameter, down the subtree. Subtrees already on
		// that root are skipped, which also ends the recursion.
		if (widget.root != root)
		{
			//set new root
			widget.root = root;

			//prepare commands
			prepareController(widget);

			//recurse
			int k = 0;
			int l = widget.children.size();

			for (; k < l; k++)
			{
				setRootRecursive(overlay, (Widget) widget.children.elementAt(k));
			}

			//repaint the widget once it belongs to a root
			if (root != null)
				widget.invalidate();
		}
	}
	
	private final void attachChild(Widget child)
	{
		child.parent = this;

		//propagate all the way down, in DFS style
		setRootRecursive(root, child);

		//trace back up and mark parents' focus child pointers
		if (!attached && child.attached)
		{
			// An already attached child marks every ancestor attached and points their focusChild
			// at it, without calling onAttach() on them.
			Widget look = child;

			while (look.parent != null)
			{
				look.parent.attached = true;
				look.parent.focusChild = look;
				look = look.parent;
			}
		}

		invalidate();
	}

	public final void insertChild(Widget child, int index)
	{
		// The index must name an existing slot, so appending goes through addChild().
		if ((child == this)
			 || (children.contains(child))
			 || (index < 0)
			 || (index >= children.size()))
		{
			return;
		}

		if (prepareController(child))
		{
			children.insertElementAt(child, index);
			attachChild(child);
		}
	}

	// removes a child component together with its subtree
	public final void removeChild(Widget child)
	{
		if (!children.contains(child))
			return;

		//release the child's controller
		Controller ctl;

		if (null != (ctl = child.controller))
			ctl.release();

		//the current displayable releases its focus
		//if it lies within the removed subtree
		Responder handler = ScreenManager.getInstance().getCurrentDisplayable();

		if (handler instanceof Widget)
		{
			Widget widget = (Widget) handler;

			if (child.isDescendantOf(widget) && widget.focusable)
				widget.releaseFocus();
		}

		if ((child == focusChild) && attached)
		{
			//child was selected
			child.hide(false);
		}

		//if we were visible, request redraw
		boolean showing = child.isShowing();

		// showing was read before this point, because after detachRoot() the child has no root and
		// isShowing() is false.
		children.removeElement(child);
		child.parent = null;

		//reset the root pointers of the removed subtree
		detachRoot(child);

		if (showing)
			requestRedraw(child.getBounds(), true);

		//allow the controller to be prepared again
		if (ctl != null)
			child.updating = false;
	}

	//recursively reset the root attachment
	private final void detachRoot(Widget widget)
	{
		if (widget == null)
			return;

		widget.root = null;

		int l = widget.children.size();
		int k = 0;

		for (; k < l; k++)
			detachRoot((Widget) widget.children.elementAt(k));
	}

	//detach this widget, if possible
	public final void removeFromParent()
	{
		if (parent == null)
			return;

		parent.removeChild(this);
		parent = root = null;
	}

	public final Widget findById(int id)
	{
		int k = 0;
		int l = children.size();

		Widget child;
		Widget found;

		for (; k < l; k++)
		{
			child = (Widget) children.elementAt(k);

			// A child's id is checked before its subtree, and this widget's own id last, so with
			// duplicate ids the first match in child order wins.
			if (child.componentId == id)
			{
				return child;
			} else if (null != (found = child.findById(id)))
				return found;
		}

		return (componentId == id) ? this : null;
	}

	public final Controller getController()
	{
		//prefer the first controller of a showing child,
		//searching depth first
		int k = 0;
		int l = children.size();

		Widget child;
		Controller backtrack;

		for (; k < l; k++)
		{
			child = (Widget) children.elementAt(k);

			if ((child.controller != null) && child.isShowing())
			{
				return child.controller;
			} else if (null != (backtrack = child.getController()))
				return backtrack;
		}

		//resort to current controller
		return ((controller != null) && isShowing()) ? controller : null;
	}

	/**
	 * passes the event to the first widget, starting with this one
	 * and going up the tree, that can handle it
	 *
	 */
	public final boolean dispatchEvent(InputEvent event)
	{
		boolean capture = false;
		Widget ancestor = null;

		// Bubbles up to the first widget whose canHandle() is true; returns false if none accepts.
		if (capture = canHandle(event))
		{
			handleEvent(event);
		} else
		{
			ancestor = parent;

			while ((ancestor != null) && !capture)
			{
				if ((capture = ancestor.canHandle(event)))
					ancestor.handleEvent(event);
				else
					ancestor = ancestor.parent;
			}
		}

		return capture;
	}

	private final void handleEvent(InputEvent event)
	{
		EventItem item = (EventItem) event.items.elementAt(0);
		int type = item.type;

		Point p;
		InputEvent firstEvent;
		EventItem firstItem;
		Widget form;

		switch (type)
		{
		case 0:
			//a new gesture starts
			events.removeAllElements();

			//set screen origin and last
			p = item.resolve(this);

			location.copyFrom(p);
			lastLocation.copyFrom(location);

			//register as the form
			ScreenManager.getInstance().setForm(this);

			break;

		case 1:
			form = ScreenManager.getInstance().getForm();

			//if another widget holds the gesture, start from its first event
			if ((form != null) && (form != this))
			{
				// The widget that took the gesture with type 0 supplies the start point, so
				// location and lastLocation restart from there, in this widget's coordinates.
				firstEvent = form.getEvent(0);
				firstItem = (EventItem) firstEvent.items.elementAt(0);
				p = firstItem.resolve(this);

				location.copyFrom(p);

				//no movement yet
				lastLocation.copyFrom(location);
			}

			// Example: lastLocation (10, 10) and a new point (14, 7) give movement (4, -3).
			p = item.resolve(this);

			//movement since the last location
			movement.x = p.x - lastLocation.x;
			movement.y = p.y - lastLocation.y;

			lastLocation.copyFrom(p);

			//set as current
			ScreenManager.getInstance().setOverlay(this);

			break;

		case 3:
			p = item.resolve(this);
			dragOrigin.copyFrom(p);
			break;
		}

		// The event is stored before the callbacks, so hasEvent() and getEvent() already see it
		// inside them.
		events.addElement(event);

		//invoke event handler, if any
		onEventPosted(event);

		//implicitly notify all ancestors
		notifyParents(event);

		//broadcast the event to all children and possibly trigger children's handlers
		broadcastEvent(event, this);

		//the gesture ends
		if (type == 4)
		{
			// A gesture ends only after all callbacks have seen the type 4 event.
			events.removeAllElements();
		}
	}

	private final void notifyParents(InputEvent event)
	{
		Widget p = parent;

		while (p != null)
		{
			p.onChildEvent(this, event);
			p = p.parent;
		}
	}

	public void onChildEvent(Widget child, InputEvent event)
	{
		//override this method in your widget class
	}

	private final void broadcastEvent(InputEvent event, Widget source)
	{
		Widget child;
		int i;
		int l = children.size();

		for (i = 0; i < l; i++)
		{
			child = (Widget) children.elementAt(i);
			child.broadcastEvent(event, source);
		}

		// Children are notified before their parents. The source widget itself never receives
		// onEvent(); only its descendants do.
		if (source != this)
		{
			onEvent(source, event);
		}
	}

	public void onEvent(Widget source, InputEvent event)
	{
		//override this method in your widget class
	}

	public boolean canHandle(InputEvent event)
	{
		//override this method in your widget class
		return false;
	}

	/**
	 * called when this widget handles an event
	 *
	 * @param event the handled event
	 */
	public void onEventPosted(InputEvent event)
	{
		//override this method in your widget class
	}

	/**
	 * event vector accessor providing event filtering
	 *
	 */
	public final boolean hasEvent(int type)
	{
		boolean flag = false;

		int k = 0;
		int l = events.size();

		InputEvent event;

		for (; k < l; k++)
		{
			event = (InputEvent) events.elementAt(k);

			if (type == ((EventItem) event.items.elementAt(0)).type)
			{
				flag = true;
				break;
			}
		}

		return flag;
	}

	/**
	 * event vector accessor providing event filtering
	 *
	 */
	public final long getEventValue(int type)
	{
		// Returns 0 both when no event of this type is stored and when its value is 0.
		long value = 0;
		int k = 0;

		int l = events.size();

		EventItem item;
		InputEvent event;

		for (; k < l; k++)
		{
			event = (InputEvent) events.elementAt(k);
			item = (EventItem) event.items.elementAt(0);

			if (type == item.type)
			{
				value = item.value;
				break;
			}
		}

		return value;
	}

	/**
	 * finds and returns the first input event in the
	 * container vector that matches the specified type, if any
	 * @return the event with specified type, if any
	 * @return null otherwise
	 */
	public final InputEvent getEvent(int type)
	{
		int k = 0;
		int l = events.size();

		InputEvent event;

		for (; k < l; k++)
		{
			event = (InputEvent) events.elementAt(k);

			if (type == ((EventItem) event.items.elementAt(0)).type)
				return event;
		}

		return null;
	}

	/**
	 * finds and returns the deepest enabled descendant of this widget
	 * (or the widget itself) that lies on top of the specified point
	 *
	 */
	public final Widget findTargetAt(Point p, InputEvent event)
	{
		if (disabled || !visible)
			return null;

		if (!containsPoint(p, event))
			return null;

		//the deepest child's event handler has priority
		Widget child = null;
		Widget result = null;

		int k = 0;
		int l = children.size();

		// Children are searched from last to first, so the one painted last, on top, wins the hit.
		for (k = l -1; k >= 0; k--)
		{
			child = (Widget) children.elementAt(k);

			if (null != (result = child.findTargetAt(convertPoint(p, child), event)))
				break;
		}

		return (result == null)
			    ? this
			    : result;
	}

	/**
	 * determines whether the point, relative to this widget,
	 * lies within its area
	 *
	 */
	public final boolean containsPoint(Point p, InputEvent event)
	{
		// Right and bottom edges are exclusive: in a 10×10 widget, x from 0 to 9 hits.
		return ((p.x >= 0)
			     && (p.x < bounds.size.width)
			     && (p.y >= 0)
			     && (p.y < bounds.size.height));
	}

	/**
	 * converts a point from the coordinate system of widget 'other'
	 * to the coordinate system of this widget
	 *
	 */
	public final Point convertPointFrom(Point p, Widget other)
	{
		Point result = new Point(p);
		Widget node = null;
		Widget common = null;

		int x = 0;
		int y = 0;

		// Points from a different root are returned unchanged as a copy.
		if ((p == null)
			 || (other == this)
			 || (root != other.root))
			return result;

		//sum up inverted offset for this
		common = findCommonAncestor(other);
		node = this;

		// Example: this at (5, 5) and other at (20, 0), both directly under the common ancestor; p
		// (1, 1) becomes (16, -4).
		while (node != common)
		{
			x -= node.bounds.origin.x;
			y -= node.bounds.origin.y;

			node = node.parent;
		}

		//add the offset of 'other'
		node = other;

		while (node != common)
		{
			x += node.bounds.origin.x;
			y += node.bounds.origin.y;

			node = node.parent;
		}

		result.x += x;
		result.y += y;

		return result;
	}

	/**
	 * converts a point to the perspective of widget 'target'
	 * in doing so, it returns a new point instance
	 *
	 * @param target ancestor or descendant; the root if null
	 */
	public final Point convertPoint(Point p, Widget target)
	{
		if (target == null)
			target = this.root;

		if (target != null)
		{
			return target.convertPointFrom(p, this);
		}

		return new Point(p);
	}

	//return the point offset by the location of widget relative to its root
	private static Point offsetPointToRoot(Point p, Widget widget)
	{
		Point result = new Point(p);
		MemoryOverlay root;

		if ((widget == null) || (null == (root = widget.root)))
			return result;

		// The root's own origin is not added, so the offset is in the root's coordinates.
		while ((widget != root) && (widget != null))
		{
			result.x += widget.bounds.origin.x;
			result.y += widget.bounds.origin.y;

			widget = widget.parent;
		}

		return result;
	}

	//offset of the widget relative to its root
	private static Point getOffset(Widget widget)
	{
		return offsetPointToRoot(new Point(), widget);
	}

	public final void requestLayout()
	{
		// Requests made while this widget is laying itself out are ignored. An already pending
		// request returns early, so invalidate() runs once per layout cycle.
		if (!inLayout)
		{
			if (needsLayout)
				return;

			needsLayout = true;
			invalidate();
		}
	}

	private final void layoutIfNeeded()
	{
		if (needsLayout)
		{
			Widget top = this;
			Widget ancestor = null;

			/*
			 * if the widget's parent has invalidated its layout,
			 * start the layout at the topmost ancestor that needs it
			 */
			if ((ancestor = parent) != null)
			{
				if (ancestor.needsLayout)
				{
					// Climbs to the topmost ancestor in an unbroken run of pending layouts; its
					// doLayout() recursion also covers this widget.
					while ((ancestor != null) && ancestor.needsLayout)
					{
						top = ancestor;
						ancestor = ancestor.parent;
					}
				}
			}

			top.layout();
		}
	}

	public final void layout()
	{
		/*
		 * before doing layout, reset layout flag so child panels
		 * can be properly handled
		 */
		needsLayout = false;
		inLayout = true;
		// finally keeps inLayout from staying true if doLayout() throws, which would otherwise
		// block all later requestLayout() calls.
		try
		{
			doLayout();
		} finally
		{
			inLayout = false;
		}
	}

	/**
	 * recursive layout method; lays out all children in DFS fashion
	 * subclasses override this to arrange their children
	 *
	 */
	public void doLayout()
	{
		needsLayout = false;

		if (children != null)
		{
			int j, l;
			Widget child;

			for (j = 0, l = children.size(); j < l; j++)
			{
				child = (Widget) children.elementAt(j);
				child.layout();
			}
		}
	}

	public void setMarginTop(int margin)
	{
		marginTop = margin;
	}

	public void setMarginBottom(int margin)
	{
		marginBottom = margin;
	}

	public void setMargins(int margin)
	{
		// Sets top and bottom only; left and right use setHorizontalMargins().
		marginTop = margin;
		marginBottom = margin;
	}

	public void setMarginLeft(int margin)
	{
		marginLeft = margin;
	}

	public void setMarginRight(int margin)
	{
		marginRight = margin;
	}

	public final int getInnerWidth()
	{
		// Not clamped: margins wider than the widget give a negative value.
		return bounds.size.width - marginLeft - marginRight;
	}

	public final int getInnerHeight()
	{
		return bounds.size.height - marginTop - marginBottom;
	}

	public void setHorizontalMargins(int margin)
	{
		marginLeft = margin;
		marginRight = margin;
	}

	public void setAllMargins(int margin)
	{
		marginLeft = margin;
		marginRight = margin;
		marginTop = margin;
		marginBottom = margin;
	}

	public void onPreLayout()
	{
		//override in child widgets
	}

	public void onPostLayout()
	{
		//override in child widgets
	}

	public final void setWidth(int width)
	{
		setSize(width, bounds.size.height);
		
		onPostLayout();
	}
	
	/**
	 * @return the controller, if any, otherwise the parent
	 */
	public Responder getNextHandler()
	{
		Responder cmd = null;
		
		// A controller takes precedence over the parent as the next handler.
		if ((cmd = controller) != null)
		{
			return cmd;
		} else
			return parent;
	}
}

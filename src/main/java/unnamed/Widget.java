/*
 * Abstract base for on-screen widgets: it holds a position and size, padding, alignment, layout
 * params, listener lists and a bitfield of state flags. Layout runs in two phases: measure() asks
 * the onMeasure2 override for a size, then setBounds() places the widget and calls onLayout.
 * Changes that affect size call invalidateLayout, which marks this widget and its ancestors.
 * Changes that affect pixels call invalidateRegion, which reports a dirty rectangle to
 * FrameManager. Key events go through FrameManager filters and bubble up the parent chain until
 * one of them consumes the event.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {
	/**
	 * This bit lives in the flags field, not in align, so it does not clash with TOP, which has
	 * the same value.
	 */
	static final int TOUCH_ENABLED = 0x10;

	// x is centered, y is ignored
	static final int H_CENTER = 0x01;
	// x is left, y is ignored
	static final int LEFT = 0x04;
	// x is right, y is ignored
	static final int RIGHT = 0x08;
	// x is ignored, y is top
	static final int TOP = 0x10;
	// x is ignored, y is vcenter
	static final int V_CENTER = 0x02;
	// x is ignored, y is bottom
	static final int BOTTOM = 0x20;

	/**
	 * The initial value is the sum of RELAYOUT, VISIBLE, FOCUSABLE, ACTIVE, SELECTED and the 0x08
	 * dirty bit. A new widget therefore starts visible, enabled and focusable, but not
	 * touch-enabled and not attached.
	 */
	private int flags = 0x80242A;
	private int id = -1;
	private Widget parent=null;
	private Rect bounds = new Rect();

	private int align;
	private int left = 0;
	private int top = 0;
	private int right = 0;
	private int bottom = 0;
	private int tag = 0;
	private int color;
	private ItemPainter listener;
	private ActionListener actionListener = null;
	private DirtyListener dirtyListener = null;
	public GameFont theme;

	private int measuredWidth = 0;
	private int measuredHeight = 0;

	/**
	 * These caches start at MIN_VALUE. LAYOUT_INVALID is not set initially, so this is what makes
	 * the first measure() call run onMeasure2 for any normal spec.
	 */
	private int lastWidthSpec = Integer.MIN_VALUE;
	private int lastHeightSpec = Integer.MIN_VALUE;
	private int weight=0;
	private LayoutParams layoutParams;
	/**
	 * A shared 1x1 rectangle that is moved to the pointer position for hit tests. Because it is
	 * static, all widgets use the same instance.
	 */
	private static final Rect probeRect=new Rect(0,0,1,1);
	/**
	 * Static scratch space shared by every widget. Its contents are only meaningful until the next
	 * invalidateRegion call on any widget.
	 */
	private static final Rect scratchRect=new Rect();
	private ObjectList/* <EventFilter> */focusListeners;
	private ObjectList/* <PointerListener> */changeListeners;
	private ObjectList/* <StateListener> */stateListeners;
	private Painter background;
	 
	private TileSheet layout;
	

	protected final boolean needsLayout() {
		return hasFlag(0x0800);
	}

	protected final void setNeedsLayout(boolean s) {
		setFlag(0x0800, s);
	}
	
	public final boolean isDirty()
	{
		return hasFlag(0x08);
	}
	protected final void clearDirty() {
		setFlag(0x08, false);
	}
	public final void setInsets(int left, int top, int right, int bottom) {
		setPadding(left, top, right, bottom);
	}

	public final void requestRepaint() {
		invalidateRegion();
	}

	/**
	 * Each side is compared separately, and layout is invalidated once if any side differs.
	 * Setting identical values does nothing.
	 */
	public void setPadding(int left, int top, int right, int bottom) {
		boolean layoutRequired = false;
		if (this.left != left) {
			layoutRequired = true;
			this.left = left;
		}
		if (this.top != top) {
			layoutRequired = true;
			this.top = top;
		}
		if (this.right != right) {
			layoutRequired = true;
			this.right = right;
		}
		if (this.bottom != bottom) {
			layoutRequired = true;
			this.bottom = bottom;
		}

		if (layoutRequired) {
			invalidateLayout();
		}

	}

	public void setUniformPadding(int padding) {
		setPadding(padding, padding, padding, padding);
	}

	public final int getLeft() {
		return left;
	}

	public final int getTop() {
		return top;
	}

	public final int getRight() {
		return right;
	}

	public final int getBottom() {
		return bottom;
	}

	public final int getHorizontalPadding() {
		return this.left + this.right;
	}

	public final int getVerticalPadding() {
		return this.top + this.bottom;
	}
	public final ObjectList/* <EventFilter> */getFocusListeners() {
		return focusListeners;
	}

	/**
	 * The list is created on first use, even for a null argument. Null listeners and listeners
	 * already in the list are ignored.
	 */
	public void addFocusListener(EventFilter l) {
		if (focusListeners == null) {
			focusListeners = new ObjectList();
		}
		if (l != null && !focusListeners.contains(l)) {
			focusListeners.addElement(l);
		}

	}

	public void removeFocusListener(EventFilter l) {
		if (focusListeners != null)
		{	focusListeners.removeElement(l);
	
		}
	}
	public final ObjectList/* <PointerListener> */getChangeListeners() {
		return changeListeners;
	}
	public void addChangeListener(PointerListener l) {
		if (changeListeners == null) {
			changeListeners = new ObjectList();
		}
		if (l != null && !changeListeners.contains(l)) {
			changeListeners.addElement(l);
		}

	}

	public void removeChangeListener(PointerListener l) {
			if (changeListeners != null) {
			changeListeners.removeElement(l);
		}
	}
	
	public void addStateListener(StateListener l) {
		if (stateListeners == null) {
			stateListeners = new ObjectList();
		}
		if (l != null && !stateListeners.contains(l)) {
			stateListeners.addElement(l);
		}

	}

	public void removeStateListener(StateListener l) {
			if (stateListeners != null) {
			stateListeners.removeElement(l);
		}
	}
	
	
	public final ItemPainter getListener() {
		return listener;
	}

	public final void setListener(ItemPainter l) {
		this.listener = l;
	}

	protected final boolean hasListener() {
		return listener != null;
	}

	public final void setTouchable(boolean b) {
		setFlag(TOUCH_ENABLED, b);

	}

	protected final boolean isTouchable() {
		return hasFlag(TOUCH_ENABLED);
	}

	public final void setActionListener(ActionListener c) {
		actionListener = c;
	}

	/**
	 * Clears the listener only if the caller passes the same instance currently registered; any
	 * other value leaves it in place.
	 */
	public final void removeActionListener(ActionListener c) {
		if (actionListener == c) {
			actionListener = null;
		}
	}

	public final ActionListener getActionListener() {
		return actionListener;
	}

	public final void dispatchEvent(int ev) {
		if (actionListener != null) {
			actionListener.onAction(ev, this, this);
		}
	}

	/**
	 * Does nothing when extra is null, so the listener never receives a null third argument from
	 * this path.
	 */
	protected final void dispatchEventTo(int ev, Widget extra) {
		if (actionListener != null && extra != null) {
			actionListener.onAction(ev, this, extra);
		}
	}

	public final int getAbsoluteX() {
		return getOffsetXTo(null);
	}

	public final int getAbsoluteY() {
		return getOffsetYTo(null);
	}

	/**
	 * Sums the x positions of the ancestors from the parent up to, but excluding, sibling; this
	 * widget's own x is not included. If sibling is not an ancestor, the walk hits null and the
	 * result is reset to 0. For example, with parent x=10, grandparent x=5 and no further
	 * ancestors, getOffsetXTo(null) returns 15.
	 */
	public final int getOffsetXTo(Widget sibling) {
		int res = 0;
		Widget p = this;
		while ((p = p.parent) != sibling) {
			if (p == null) {
				res = 0;
				break;
			}

			res += p.bounds.getX();

		}

		return res;
	}

	/**
	 * Works the same way as getOffsetXTo, using y positions; a sibling that is not an ancestor
	 * yields 0.
	 */
	public final int getOffsetYTo(Widget sibling) {
		int res = 0;
		Widget p = this;
		while ((p = p.parent) != sibling) {
			if (p == null) {
				res = 0;
				break;
			}

			res += p.bounds.getY();

		}

		return res;
	}

	protected final int toLocalX(int absX) {
		return absX - bounds.getX();
	}

	/**
	 * Shifts the pointer by this widget's position. Call untranslateGraphics afterwards with the
	 * same bounds to restore the pointer coordinates.
	 */
	protected final void translateGraphics(MouseAction pointer) {
		pointer.translate(bounds.getX(), bounds.getY());
	}

	protected final void untranslateGraphics(MouseAction pointer) {
		pointer.translate(-bounds.getX(), -bounds.getY());
	}

	protected final int toLocalY(int absY) {
		return absY - bounds.getY();
	}

	public final int getX() {
		return bounds.getX();
	}

	public final int getY() {
		return bounds.getY();
	}

	/**
	 * Nothing is reported until attachToTree has set BOUNDS_SET, or while the root of the tree is
	 * hidden.
	 */
	public void invalidateRegion() 
	{
	
		if(!hasFlag(BOUNDS_SET))
		{
			return;
		}
		Widget root=getRoot();
		if(root==null||!root.hasFlag(VISIBLE))
			return;

		// With a focus manager, the widget rectangle is moved into that manager's coordinates and
		// clipped to its bounds. If nothing overlaps, no dirty region is reported at all.
		if ((root = getFocusManager()) != null)
		{
			// only the part visible inside the focus manager is reported
			scratchRect.setBounds(bounds.getX()+getOffsetXTo(root), bounds.getY()+getOffsetYTo(root), bounds.getWidth(), bounds.getHeight());
			if(Rect.intersect(scratchRect,root.bounds, scratchRect))
			{
				int ox=root.getOffsetXTo(null);
				int oy=root.getOffsetYTo(null);
				FrameManager.addDirtyRectAt(scratchRect,ox,oy);
		
				if(dirtyListener!=null)
				{
					// scratchRect is shifted by the manager's absolute offset before onInvalidated
					// is called, so at that moment it holds the absolute rectangle.
					scratchRect.translate(ox, oy);
					dirtyListener.onInvalidated();
				}
				
				

			}
		} 
		else 
		{
			// Without a focus manager, the full bounds are reported, offset by the summed
			// positions of all ancestors.
			int x=getOffsetXTo(null);
			int y=getOffsetYTo(null);
			FrameManager.addDirtyRectAt(bounds, x,y);
			if(dirtyListener!=null)
			{
				
						
				scratchRect.setBounds(bounds.getX()+x, bounds.getY()+y, bounds.getWidth(), bounds.getHeight());
				dirtyListener.onInvalidated();
			}
			
		}

	}

	protected final void paintBackground(Graphics g) {
		// Skipped when TRANSPARENT is set (see setIgnoreInput) or when isRenderable rejects the
		// widget for this Graphics clip.
		if (background != null && !hasFlag(TRANSPARENT) && isRenderable(g)) {
			background.paint(g, bounds);
		}
	}

	public final boolean hasBackground() {
		return background != null;
	}

	public final void setBackground(Painter p) {
		if (background != p) {
			this.background = p;
			invalidateRegion();

		}
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}

	public final void setColor(int rgb) {
		this.color = rgb;
	}

	protected final int getColor() {
		return this.color;
	}

	public void setFocusable(boolean b) {
		setFlag(FOCUSABLE, b);
	}

	protected boolean isFocusable() {
		return hasFlag(FOCUSABLE);
	}

	public Widget() {
		id = -1;
	}

	public final void paint(Graphics g) {

		paintContent(g);
	}

	abstract public void paintContent(Graphics gc);

	protected abstract void processEvent(int key);

	public final Rect getBounds() {
		return bounds;
	}

	public final void setSize(int width, int height) {
		setWidth(width);
		setHeight(height);
	}

	public final void setWidth(int width) {
		LayoutParams lp = ensureLayoutParams();
		if (lp.width != width) {
			lp.width = width;
			invalidateLayout();
		}
	}

	public final void setHeight(int height) {
		LayoutParams lp = ensureLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			// The hook runs only on an actual change and before layout is invalidated; setWidth
			// has no matching hook.
			onHeightChanged(height);
			invalidateLayout();
		}
	}

	protected void onHeightChanged(int newHeight) {
	}

	/**
	 * Walks up the parent chain. The call stops at a widget FrameManager treats as the root frame;
	 * a parentless widget that is not the root frame has its focus dropped instead.
	 */
	protected void notifyParent(Widget who) {
		if (!FrameManager.isRootFrame(this)) {

			if (parent != null) {
				parent.notifyParent(this);
			} else {
				FrameManager.dropFocus(this);
			}
		}

	}

	/**
	 * The parent field is assigned last, so unbind() and its invalidateRegion still see the old
	 * parent when computing the root and offsets. Moving directly from one non-null parent to
	 * another triggers neither detaching nor attaching.
	 */
	protected final void setParent(Widget parent) {
		if (this.parent != null) {
			if (parent == null) {
				unbind();
				FrameManager.visitTree(this,11,null,true);
			}
		}
		else if (parent != null && parent.hasFlag(BOUNDS_SET)) {
			attachToTree();
		}
		this.parent = parent;
	}

	public void unbind() {
		if (!hasFlag(BOUNDS_SET)) {
			return;
		}

		onDetach();
		// The flag is checked again because onDetach is overridable. invalidateRegion must run
		// before BOUNDS_SET is cleared, since it returns early without that flag.
		if (hasFlag(BOUNDS_SET)) {
			invalidateRegion();
			clearFlags(BOUNDS_SET);

		}
	}

	/**
	 * Notifies the parent only if the widget is both attached and activated; the return value
	 * tells whether that happened.
	 */
	protected boolean onDetach() {
		if (hasFlag(ATTACHED) && hasFlag(ACTIVATED)) {
			if (parent != null) {
				parent.notifyParent(this);
			}
			return true;
		}
		return false;

	}

	public final Widget getParent() {

		return parent;
	}

	public final boolean containsPoint(int relX, int relY) {

		probeRect.setPosition(relX, relY);
		return bounds.intersects(probeRect);
	}

	public final boolean containsPointer(MouseAction pointer) {

		return containsPoint(pointer.translatedX, pointer.translatedY);
	}

	/**
	 * Requires TOUCH_ENABLED. It intersects the bounds with the 1x1 probe at the pointer's
	 * translated coordinates, using inclusive comparisons, so a point lying exactly on the right
	 * or bottom edge value still counts as a hit.
	 */
	public boolean hitTest(MouseAction pointer) {
		if (hasFlag(TOUCH_ENABLED)) {

			int relX = pointer.translatedX;
			int relY = pointer.translatedY;
			final Rect bounds = this.bounds;
			final Rect rhs = probeRect;
			rhs.setPosition(relX, relY);
			int x1 = bounds.getX();
			int x2 = rhs.getX();
			int x = Math.max(x1, x2);
			int y = Math.max(bounds.getY(), rhs.getY());
			// Figure out coordinates of bottom-right corner of the intersection
			int b;
			int r = Math.min(bounds.getRight(), rhs.getRight());

			if (x <= r && y <= (b = Math.min(bounds.getBottom(), rhs.getBottom()))) {
				return true;
			}
		}
		return false;

	}

	public boolean onPointerPressed(MouseAction pointer) {
		return false;
	}

	public boolean onPointerReleased(MouseAction pointer) {
		return false;
	}

	public void onPointerDragged(MouseAction pointer) {

	}



	/**
	 * FrameManager's filter gets the first chance at the key. If it does not consume it, the
	 * parent repeats the same steps, so the return value is true when any widget up the chain
	 * handled the key.
	 */
	public boolean dispatchKeyPressed(int keyCode) {
		if (!FrameManager.dispatchFilter0(this, this, keyCode)) {
			if (parent != null && parent.dispatchKeyPressed(keyCode)) {
				return true;
			}
			return false;
		}
		return true;
	}



	public boolean dispatchKeyReleased(int keyCode) {
		if (!FrameManager.dispatchFilter1(this, this, keyCode)) {
			if (parent != null && parent.dispatchKeyReleased(keyCode)) {
				return true;
			}
			return false;
		}
		return true;
	}



	public boolean dispatchKeyRepeated(int keyCode) {
		if (!FrameManager.dispatchFilter2(this, this, keyCode)) {
			if (parent != null && parent.dispatchKeyRepeated(keyCode)) {
				return true;
			}
			return false;
		}
		return true;
	}

	protected void onLayoutComplete() 
	{
	
	}

	/**
	 * Only the horizontal bits are examined, and a combination such as H_CENTER|RIGHT matches no
	 * case and yields 0. With available=100 and width=30, H_CENTER gives 35, RIGHT gives 70 and
	 * LEFT gives 0.
	 */
	static protected int getAlignedOffset(int align, int available, int width) {
		int ret = 0;
		switch (align&(H_CENTER|LEFT|RIGHT)) {
		case H_CENTER:

			ret = (available - width) >> 1;

			break;
		
		case RIGHT:

			ret = available - width;

			break;

		case LEFT:

			break;

		}
		return ret;

	}
	/**
	 * Uses the vertical bits the same way: with available=80 and height=20, V_CENTER gives 30,
	 * BOTTOM gives 60, and TOP or no bit gives 0.
	 */
	static protected int getAlignedOffsetY(int align, int available, int height) {
		int ret = 0;
		switch (align&(V_CENTER|TOP|BOTTOM)) {
		case V_CENTER:

			ret = (available - height) >> 1;

			break;
		
		case BOTTOM:

			ret = available -height;

			break;
		
		case TOP:

			

			break;

		}
		return ret;

	}

	/**
	 * This version takes this widget's padding into account. With availableWidth=100, left=4,
	 * right=6 and width=30, H_CENTER gives ((100-10-30)>>1)+4=34 and RIGHT gives 100-6-30=64. Any
	 * other bit pattern falls to the default and returns left, which is 4.
	 */
	protected final int getAlignedX(int align, int availableWidth, int width) {
		int ret = 0;
		switch (align&(H_CENTER|LEFT|RIGHT)) {
		case H_CENTER:

			ret = ((availableWidth - getHorizontalPadding() - width) >> 1) + left;

			break;
		
		case RIGHT:

			ret = availableWidth - right - width;

			break;

		default:
			ret = left;

		}
		return ret;

	}

	/**
	 * Mirrors getAlignedX using top and bottom padding; unmatched bit patterns return top.
	 */
	protected final int getAlignedY(int align, int availableHeight, int height) {
		int ret = 0;
		switch (align&(V_CENTER|TOP|BOTTOM)) {
		case V_CENTER:

			ret = ((availableHeight - getVerticalPadding() - height) >> 1) + top;

			break;
		
		case BOTTOM:

			ret = availableHeight - bottom - height;

			break;
		
		default:
			ret = top;

		}

		return ret;

	}

	/**
	 * Tests TOP first, then BOTTOM, then V_CENTER, so TOP wins when bits are combined. It uses
	 * measured heights, so it is only meaningful after measure(). With this at 50 and the child at
	 * 20, BOTTOM gives 30 and V_CENTER gives 15.
	 */
	protected int getAlignOffset(Widget w) {
		if ((w.align & TOP) == TOP) {
			return 0;
		} else if ((w.align & BOTTOM) == BOTTOM) {
			return this.measuredHeight - w.measuredHeight;
		} else if ((w.align & V_CENTER) == V_CENTER) {
			return (this.measuredHeight - w.measuredHeight) / 2;
		}
		return 0;
	}

	public final void setAlign(int align) {
		if (this.align != align) {
			this.align = align;
			invalidateLayout();
		}
	}

	public final int getAlign() {
		return align;
	}

	public final boolean isAttached() {
		return hasFlag(ATTACHED);
	}

	public final void setAttached(boolean a) {
		if (hasFlag(ATTACHED) != a) {
			// The parent is told before the ATTACHED bit is cleared, while the widget still
			// reports itself as attached. State listeners run after the flag has changed.
			if (!a && hasFlag(ATTACHED) && hasFlag(ACTIVATED) && parent != null) {
				parent.notifyParent(this);
			}
			setFlag(ATTACHED, a);
			if(stateListeners!=null)
			{
				for(int i=0;i<stateListeners.size();i++)
				{
					((StateListener)stateListeners.elementAt(i)).onAttachChanged(this);
					
				}
			}
		}
		
		
	}
	public final boolean isActive() {
		return hasFlag(ACTIVATED);
	}

	/**
	 * The flag is updated before any callback, so onActivate and onDeactivate see the new state.
	 * When activating, registerFocus runs before onActivate.
	 */
	public void setActive(boolean a) {
		boolean wasActivated = (hasFlag(ACTIVATED) != a);
		setFlag(ACTIVATED, a);
		if (wasActivated) {
			if (a) {
				registerFocus();
				onActivate();
				if(stateListeners!=null)
				{
					for(int i=0;i<stateListeners.size();i++)
					{
						((StateListener)stateListeners.elementAt(i)).onActivated(this);
						
					}
				}
				
			} else {
				onDeactivate();
				if(stateListeners!=null)
				{
					for(int i=0;i<stateListeners.size();i++)
					{
						((StateListener)stateListeners.elementAt(i)).onDeactivated(this);
						
					}
				}
				
			}
		}
	}

	/**
	 * Scrolls the enclosing focus manager to this widget, but only when SELECTED is set and such a
	 * manager exists.
	 */
	public  void registerFocus() {
		ScrollPane scrollPane=null;
		if (hasFlag(SELECTED) && (scrollPane=getFocusManager())!=null) 
		{
			scrollPane.scrollToChild(this);
		}
	}

	public final boolean isSelected() {
		return hasFlag(SELECTED);
	}

	public final void clearSelected() {
		setFlag(SELECTED, false);
	}

	protected void onActivate() {

	}
	protected void onDeactivate() {

	}

	public final boolean isVisible() {

		return hasFlag(VISIBLE);
	}

	public final void setVisible(boolean shown) {

		if (hasFlag(VISIBLE) != shown) {
			setFlag(VISIBLE, shown);
			invalidateRegion();
			onVisibilityChanged(shown);
		}

	}

	protected void onVisibilityChanged(boolean shown) {

	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	protected final boolean isLayoutValid() {
		return !hasFlag(LAYOUT_INVALID);
	}

	/**
	 * When attached, both the old and the new area are invalidated, so the spot the widget leaves
	 * is repainted too. Unattached widgets just move.
	 */
	public final void setPosition(int x, int y) {
		if (bounds.getX() != x || bounds.getY() != y) {
			if (hasFlag(BOUNDS_SET)) {
				invalidateRegion();
				bounds.setPosition(x, y);
				invalidateRegion();
				return;
			}
			bounds.setPosition(x, y);
		}
	}

	public final int getWidth() {
		return bounds.getWidth();
	}

	public final int getHeight() {
		return bounds.getHeight();
	}

	// -1 matches the parent, -2 wraps the content
	public final boolean isMatchParentWidth() {
		return layoutParams.width == -1;
	}

	public final boolean isMatchParentHeight() {
		return layoutParams.height == -1;
	}

	/**
	 * A width or height of -1 in layout params means match parent; -2 means wrap content.
	 */
	public final void setMatchParent(boolean match) {
		setMatchParentWidth(match);
		setMatchParentHeight(match);
	}

	public void setMatchParentWidth(boolean match) {
		// ensureLayoutParams runs first so that isMatchParentWidth has params to read. Passing
		// false switches the width to -2, which is wrap content.
		LayoutParams lp = ensureLayoutParams();
		if (match != isMatchParentWidth()) {
			lp.width = match ? -1 : -2;
			invalidateLayout();
		}
	}

	public void setMatchParentHeight(boolean match) {
		LayoutParams lp = ensureLayoutParams();
		if (match != isMatchParentHeight()) {
			lp.height = match ? -1 : -2;
			invalidateLayout();
		}
	}

	public void setTheme(GameFont theme) {
		this.theme = theme;
	}

	public final void setFont(GameFont font) {
		setTheme(font);
	}

	public final GameFont getTheme() {
		return theme;
	}

	public final TileSheet getLayout() {
		return layout;
	}

	public void setLayout(TileSheet layout) {
		this.layout = layout;
	}

	public void setEnabled(boolean b) {
		setFlag(ACTIVE, b);
	}

	public final boolean isEnabled() {
		return hasFlag(ACTIVE);
	}

	public final int getWeight() {
		return weight;
	}

	/**
	 * Recurses up the parent chain. In this class it returns null once the root is reached, so a
	 * non-null result comes only from an ancestor whose override supplies one.
	 */
	public ScrollPane getFocusManager() {
		Widget parent;
		if ((parent = this.parent) == null) {
			return null;
		}
		return parent.getFocusManager();
	}

	public final Widget getRoot() {
		Widget w;
		for (w = this; w.parent != null; w = w.parent) {
		}
		return w;
	}

	public final void markPrepared() {
		setFlag(0x01, true);
	}

	public boolean isPrepared() {
		return hasFlag(0x01);
	}

	/**
	 * Bits of the flags field. TRANSPARENT is set and cleared by setIgnoreInput and
	 * clearIgnoreInput.
	 */
	static final int ACTIVE = 0x20;
	static final int FOCUSABLE = 0x0400;
	static final int SELECTED = 0x2;
	static final int ATTACHED = 0x100;
	static final int ACTIVATED = 0x200;
	static final int VISIBLE = 0x2000;

	static final int INITIALIZED = 0x4000;
	
	
	static final int BOUNDS_SET = 0x8000;
	
	
	static final int LAYOUT_INVALID = 0x80000;
	static final int LAYOUT_LAID = 0x40000;
	static final int YES_WIDTH_DEPENDENCY = 0x200000;
	static final int YES_HEIGHT_DEPENDENCY = 0x400000;
	static final int RELAYOUT = 0x800000;
	static final int TRANSPARENT = 0x1000000;

	private void setFlag(int flag, boolean s) {
		if (s) {

			this.flags |= flag;
		} else {
			this.flags &= ~flag;
		}

	}
	private void clearFlags(int flags) {
	
		this.flags &= ~flags;
	}	
	private void setFlags(int flags) {
	
		this.flags |= flags;
	
	}

	private boolean hasFlag(int i) {
		return (this.flags & i) != 0;
	}

	public void onDetached() {

	}

	public final boolean isInitialized() {
		return hasFlag(INITIALIZED);
	}

	public final void markInitialized() {
		setFlag(INITIALIZED, true);
	}

	protected void onDestroy() {

	}

	/**
	 * Sets BOUNDS_SET and recurses into ChildContainer children. The guard stops the walk at
	 * subtrees that are already attached.
	 */
	public void attachToTree() {
		
		if(!hasFlag(BOUNDS_SET))
		{
			setFlags(BOUNDS_SET);
			if (this instanceof ChildContainer) {
				ChildContainer holder = (ChildContainer) this;

				for (int i = 0; i < holder.size(); i++) {
					holder.get(i).attachToTree();
				}
			}
		}
	}

	

	public final boolean isAttachedToTree() {
	
		return  hasFlag(BOUNDS_SET);
	}

	/**
	 * A widget that is not attached reports true without checking the clip. An attached one must
	 * be visible, intersect the clip and have a non-zero width and height.
	 */
	public final boolean isRenderable(Graphics g) {
		if (hasFlag(BOUNDS_SET))
		{
			if (hasFlag(VISIBLE)&&GraphicsHelper.isInClip(g, bounds)&&(
					bounds.getWidth() != 0 && bounds.getHeight() != 0)) 
			{

				return true;
			}

			return false;
		}
		return true;
	}

	public final void setDirtyListener(DirtyListener c) {
		dirtyListener=c;
		
	}
	 

	public final void measure(int widthSpec, int heightSpec) 
	{	
		// Remeasures only when layout was invalidated or either spec differs from the last call.
		// The specs are cached even when measuring is skipped.
		if ( hasFlag(LAYOUT_INVALID) ||
				widthSpec != lastWidthSpec || heightSpec != lastHeightSpec)
		{
			
			clearFlags(MEASURED_DIMENSION_SET);

				// Any override must end by calling setMeasuredDimension2, which sets
				// MEASURED_DIMENSION_SET. Without it, the check below throws.
				onMeasure2(widthSpec,heightSpec);

				// flag not set, setMeasuredDimension() was not invoked, we
				// raise an exception to warn the developer
				if (!hasFlag(MEASURED_DIMENSION_SET)) {
					throw new IllegalStateException(
							"onMeasure() method did not set the"
									+ " measured dimension by calling"
									+ " setMeasuredDimension(): " + this);
				}
				// LAYOUT_LAID stays set until the next setBounds, which then runs onLayout even if
				// the position did not change.
				setFlags(LAYOUT_LAID);
				clearFlags(LAYOUT_INVALID);	

		}
		
		lastWidthSpec = widthSpec;
		lastHeightSpec = heightSpec;
			
	}
	protected void onMeasure2(int widthSpec, int heightSpec) 
	{
		// The default measurement keeps the current bounds size whenever the spec mode bits are
		// zero, and otherwise takes the size stored in the spec.
		setMeasuredDimension2(getSpecSize(bounds.getWidth(), widthSpec)
				,getSpecSize(bounds.getHeight(), heightSpec));
	}
	public final void setBounds(int left, int top, int width, int height) {
		
		
		
		int oldWidth = bounds.getWidth();
        int oldHeight = bounds.getHeight();
        // A size change also counts as a position change, so onLayout gets changed=true whenever
        // the width or height differs.
        boolean sizeChanged = (oldWidth != width) || (oldHeight != height);
        boolean posChanged = sizeChanged
                || bounds.getX() != left
                || bounds.getY() != top;
        if(posChanged) {
        	// The old area is invalidated before the bounds change and the new area after it, so
        	// both get repainted.
        	invalidateRegion();
        	bounds.setBounds(left, top, width, height) ;
            if (sizeChanged) {
                onBoundsChanged();
            }
            invalidateRegion();
        }

        // onLayout also runs after a fresh measure even when the bounds are unchanged, because of
        // the pending LAYOUT_LAID bit.
        if (posChanged||hasFlag(LAYOUT_LAID)) 
        {
        	onLayout(posChanged, left, top, width, height);
            clearFlags(LAYOUT_LAID);	
        }
		
	}

	protected final boolean isLaidOut() {
		return hasFlag(LAYOUT_LAID);
	}

	protected void onLayout(boolean changed, int left, int top, int width, int height) {
		
	}

	protected void onBoundsChanged() {
		
	}

	public final void setMeasuredDimension2(int measuredWidth, int measuredHeight) {
		this.measuredWidth = measuredWidth;
		this.measuredHeight = measuredHeight;

		setFlags(MEASURED_DIMENSION_SET);
	}

	/**
	 * @return the width set by the last measurement
	 */
	public final int getMeasuredWidth() {
		return measuredWidth;
	}

	/**
	 * @return the height set by the last measurement
	 */
	public final int getMeasuredHeight() {
		return measuredHeight;
	}

	private static final int MEASURED_DIMENSION_SET = 0x00100000;

	public final boolean isLayoutInvalid() {
		return hasFlag(LAYOUT_INVALID);
	}

	final boolean isLayoutPending() {
		return hasFlag(LAYOUT_LAID);
	}

	/**
	 * Propagation stops at the first ancestor that is already marked invalid, so repeated calls do
	 * not walk the whole chain each time.
	 */
	public void invalidateLayout() {
		setFlags(LAYOUT_INVALID);
        
		if( parent != null && !parent.hasFlag( LAYOUT_INVALID) ) 
		{
			parent.invalidateLayout();

		}

	}

	/**
	 * The top two bits of the spec are the mode and the low 30 bits the size. For spec 0x40000064
	 * this returns 100; for a spec with mode 0 it returns size unchanged.
	 */
	private static int getSpecSize(int size, int measureSpec) {
		
		if( (measureSpec & 0xc0000000)==0)
		{
			 return size;
		}
		
		return measureSpec & 0x3fffffff;
	}

	/**
	 * Reconciles a desired size with the constraints of a measure spec. The
	 * upper two bits of the spec hold its mode, the rest the size.
	 * 
	 * @param size
	 *            How big the Widget wants to be
	 * @param measureSpec
	 *            Constraints imposed by the parent
	 * @return the resolved size
	 */
	public static int resolveMeasureSpec(int size, int measureSpec) {
		int result = size;
		int specMode = measureSpec & 0xc0000000;
		int specSize = measureSpec & 0x3fffffff;
		// With size=150 and specSize=100: mode 0 gives 150, 0x80000000 gives 100, and 0x40000000
		// gives 100. The unlisted mode 0xc0000000 leaves result at size.
		switch (specMode) {
		case 0:
			/*
			 * Parent says we can be as big as we want.
			 */
			result = size;
			break;

		case 0x80000000:
			// Parent says we can be as big as we want, up to specSize.
			result = Math.min(size, specSize);
			break;

		case 0x40000000:
			// No choice. Do what we are told.
			result = specSize;
			break;
		}
		return result;
	}

	public final LayoutParams getLayoutParams() {
		return layoutParams;
	}
	 /**
	  * Creates wrap-content params (-2, -2) on first use. The setters call this before writing so
	  * that they never write to null.
	  */
	 final LayoutParams ensureLayoutParams() {
		if (layoutParams == null) {
			layoutParams =  new LayoutParams(-2, -2);
		}
		return layoutParams;
	}
	final public void setLayoutParams(LayoutParams params) {
		if (params == null) {
			throw new NullPointerException("params == null");
		}
		// Passing the same instance again does not invalidate layout, so changes made directly to
		// the current params need a separate invalidateLayout call.
		if (layoutParams != params) {
			layoutParams = params;

			invalidateLayout();
		}
	}

	public final void setWeight(int weight2) {
		this.weight=weight2;
		
	}

	protected final boolean isWidthDependent() {
		return hasFlag(YES_WIDTH_DEPENDENCY);
	}
	public final boolean isHeightDependent() {
		return hasFlag(RELAYOUT);
	}
	/**
	 * Does nothing if RELAYOUT is already clear; otherwise it clears the bit and repaints.
	 */
	public final void clearRelayout() {
		if(!hasFlag(RELAYOUT ))
			return;
		setFlag(RELAYOUT,false);
		invalidateRegion();

	}

	protected final void setIgnoreInput() {
		setFlags(TRANSPARENT);
		
	}
	protected final void clearIgnoreInput() {
		clearFlags(TRANSPARENT);
		
	}
	protected final void setDependsOnOther(boolean onWidth, boolean onHeight) 
	{
		// Setting both dependencies at once throws a RuntimeException. Layout is invalidated only
		// if at least one of the two flags actually changed.
		if(onWidth&&onHeight)
		{
			throw new RuntimeException("Eigher width or height may to have the dependensy on other dimension, not bot at same time");
		}
		boolean req=false;
		if(onWidth!=hasFlag(YES_WIDTH_DEPENDENCY))
		{
			setFlag(YES_WIDTH_DEPENDENCY, onWidth);
			req=true;
		}
		if(onHeight!=hasFlag(YES_HEIGHT_DEPENDENCY))
		{
			setFlag(YES_HEIGHT_DEPENDENCY, onHeight);
			req=true;
		}
		if(req)
		{
			invalidateLayout();
		}
		
	}
}

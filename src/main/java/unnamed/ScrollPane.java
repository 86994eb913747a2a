/*
 * Scrolls one child widget inside padded bounds using two ScrollModel instances whose offsets
 * become the child's negated position. horizontalScroll's offset moves the child along y and is
 * shown as a bar when the child is taller than the content area; verticalScroll's offset moves it
 * along x. Offsets change through pointer drags, a fling animation advanced in processEvent, key
 * presses, and syncToComponent, which scrolls a target widget into view after layout. Every model
 * change comes back through onAction, which repositions the child. syncPending and lastSyncedChild
 * record whether a sync is still owed, and bounds or layout invalidation clears syncPending so the
 * next layout syncs again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollPane extends SingleChildPanel implements ActionListener, EventFilter {
	private boolean hasScrollBars = false;

	private ScrollModel horizontalScroll;

	private ScrollModel verticalScroll;

	/**
	 * Right padding requested by callers, kept apart from the bar width added in setPadding so
	 * repeated calls do not accumulate.
	 */
	private int horizontalInset = 0;

	private boolean pointerDown = false;

	/**
	 * Bits 16/32 jump horizontalScroll to its start/end and bits 4/8 do the same for
	 * verticalScroll; any non-zero value replaces the target-based sync.
	 */
	private int pendingSyncFlags = 0;

	private Widget lastSyncedChild = null;

	private boolean scrollingEnabled = false;

	private boolean dragEnabled = true;

	private boolean fitWidth = true;

	private boolean fitHeight = true;

	/**
	 * Integer.MIN_VALUE means no pending scroll; onLayout applies the value once and then resets
	 * it.
	 */
	private int pendingScrollY = Integer.MIN_VALUE;

	/**
	 * Y position of the last synced component relative to this pane, shifted by every scroll
	 * outside the sync path so a later sync can tell how far the component moved.
	 */
	private int lastSyncPosY = 0;

	private Widget syncComponent = null;

	/**
	 * Static scratch list shared by all instances, passed to FrameManager.visitTree with four
	 * slots.
	 */
	private static ObjectList selectionScratch = new ObjectList();

	private long lastPointerTime = 0L;

	/**
	 * Milliseconds between the last two drag samples, used with pointerDeltaY to derive fling
	 * velocity.
	 */
	private int pointerSpeed = 0;

	private int pointerDeltaY = 0;

	private Interpolator flingScroller = new Interpolator();

	/**
	 * -1 sets every bit, so keys 1 and 6 are both consumed; requestFitWidth narrows it to bit 16,
	 * leaving only key 1.
	 */
	private int keyDirectionFlags = -1;

	private boolean syncPending = false;

	public ScrollPane() {
		this(null);
	}

	public ScrollPane(Widget content) {
		this(content, -1, -1);
	}

	public ScrollPane(Widget content, int width, int height) {
		horizontalScroll = new ProgressBar2();
		verticalScroll = new Divider();
		super.setWidth(width);
		super.setHeight(height);

		horizontalScroll.setAlign(8);
		horizontalScroll.setVisible(false);
		horizontalScroll.setParent(this);
		// Both models report to this pane, so their offset changes reach onAction.
		horizontalScroll.setActionListener(this);

		verticalScroll.setParent(this);
		verticalScroll.setActionListener(this);

		setChild(content);
	}

	public final void setSyncFlags(int flags) {
		pendingSyncFlags = flags;
	}

	public final void setPadding(int left, int top, int right, int bottom) {
		horizontalInset = right;
		if (hasScrollBars) {
			// For example a right padding of 4 with a bar 6 pixels wide passes 10 to the
			// superclass while horizontalInset stays 4.
			right += horizontalScroll.getMeasuredWidth();
		}

		super.setPadding(left, top, right, bottom);
	}

	public final int getVerticalOffset() {
		// horizontalScroll's offset is the one that moves the child along y, as onAction shows.
		return horizontalScroll.offset;
	}

	public final void scrollVertical(int delta) {
		if (delta != 0) {
			verticalScroll.setOffset(verticalScroll.offset + delta);
		}
	}

	public final boolean scrollBy(int delta) {
		return scrollInternal(delta, false);
	}

	private boolean scrollInternal(int delta, boolean sync) {
		boolean scrolled;
		if (delta != 0) {
			// Outside the sync path the remembered component moves with the content, so its saved
			// position shifts by -delta.
			if (!sync) {
				lastSyncPosY -= delta;
			}
			scrolled = horizontalScroll.setOffset(horizontalScroll.offset + delta);
		} else {
			scrolled = false;
		}

		return scrolled;
	}

	public final void setPendingScrollY(int y) {
		pendingScrollY = y;
	}

	public final int getScrollExtent() {
		return horizontalScroll.extent;
	}

	private int horizontalRange() {
		return getMeasuredWidth() - getHorizontalPadding();
	}

	private int verticalRange() {
		return getMeasuredHeight() - getVerticalPadding();
	}

	public final void paintContent(Graphics g) {
		if (!isVisible()) {
			return;
		}
		// Without a bar and with a child that fits horizontally the ordinary container painting is
		// enough.
		boolean scrollable = (child != null) && (hasScrollBars || (child.getWidth() > horizontalRange()));
		if (!scrollable) {
			super.paintContent(g);
			return;
		}
		paintBackground(g);
		paintBackground2(g);
		GraphicsHelper.pushClip(g);
		int tx = getX();
		int ty = getY();
		try {
			// Clipping to the padded area keeps a child drawn at negative offsets from covering
			// the padding and the bar.
			g.clipRect(tx + getLeft(), ty + getTop(), getBounds().width - getHorizontalPadding(), getBounds().height - getVerticalPadding());
			if ((g.getClipWidth() > 0) && (g.getClipHeight() > 0)) {
				g.translate(tx, ty);
				paintChild(g);
				g.translate(-tx, -ty);
			}
		} finally {
			GraphicsHelper.popClip(g);
		}
		g.translate(tx, ty);
		FrameManager.saveClip(horizontalScroll, g);
		g.translate(-tx, -ty);
	}

	/**
	 * Returns the smallest shift that brings start..end into the view, e.g. start 120, end 139
	 * with viewStart 0 and viewSize 100 gives 139 - 99 = 40, and a start of -10 gives -10; a range
	 * already inside gives 0.
	 */
	public static int scrollDeltaFor(int start, int end, int viewStart, int viewSize) {
		start -= viewStart;
		end -= viewStart;
		int delta = 0;
		if (start < 0) {
			delta = start;
		} else if (end >= viewSize) {
			delta = end - (viewSize - 1);
		}
		return delta;
	}

	public final void scrollToChild(Widget target) {
		syncToComponent(target, true);
	}

	private void syncToComponent(Widget target, boolean force) {
		if (pendingSyncFlags != 0) {
			if ((pendingSyncFlags & 16) == 16) {
				horizontalScroll.setOffset(0);
			} else if ((pendingSyncFlags & 32) == 32) {
				horizontalScroll.setOffset(horizontalScroll.extent);
			}
			if ((pendingSyncFlags & 4) == 4) {
				verticalScroll.setOffset(0);
			} else if ((pendingSyncFlags & 8) == 8) {
				verticalScroll.setOffset(verticalScroll.extent);
			}
			return;
		}
		// Runs for a target different from the last one, or for the same non-null target while its
		// sync is still owed.
		if (((target != null) && !syncPending) || (target != lastSyncedChild)) {
			// Skips while a fling is running, and for forced calls while layout is invalid; those
			// cases clear syncPending instead.
			if ((!force || !isLayoutInvalid()) && (target != null) && flingScroller.isFinished()) {
				if (syncComponent != target) {
					int offX = target.getOffsetXTo(this) - getLeft();
					int offY = target.getOffsetYTo(this) - getTop();
					// The target's bounds are shifted into this pane's content coordinates only
					// for the view calculation and restored right after.
					target.getBounds().translate(offX, offY);
					int modelY = scrollDeltaFor(target.getBounds().getY(), target.getBounds().getY() + (target.getBounds().height - 1), 0, verticalRange());
					int modelX = scrollDeltaFor(target.getBounds().getX(), target.getBounds().getX() + (target.getBounds().width - 1), 0, horizontalRange());
					scrollInternal(modelY, true);
					// modelX goes to verticalScroll because that model's offset moves the child
					// along x.
					scrollVertical(modelX);
					target.getBounds().translate(-offX, -offY);
					syncComponent = target;
					lastSyncPosY = target.getOffsetYTo(this) + target.getBounds().getY();
					new StringBuffer().append("###SAVING### lastSynchronizationComponentPosY=").append(lastSyncPosY).toString();
				} else {
					int componentY = target.getOffsetYTo(this) + target.getBounds().getY();
					// For a target already synced, content scrolls by the distance it moved since
					// the last save so it keeps its screen position.
					int delta = lastSyncPosY - componentY;
					new StringBuffer().append("viewDeltaY=").append(delta).toString();
					new StringBuffer().append("lastSynchronizationComponentPosY=").append(lastSyncPosY).toString();
					new StringBuffer().append("componentOffsetY=").append(componentY).toString();
					scrollInternal(-delta, true);
				}
				if (hasScrollBars) {
					selectionScratch.setSize(4);
					selectionScratch.setElementAt(Boolean.TRUE, 0);
					selectionScratch.setElementAt(null, 1);
					selectionScratch.setElementAt(target, 2);
					selectionScratch.setElementAt(null, 3);
					// The visit fills the scratch slots; a null first slot leads to scrolling to
					// the top when slot 1 is null, or to the end when slot 3 is null.
					FrameManager.visitTree(this, 10, selectionScratch, true);
					if (selectionScratch.firstElement() == null) {
						if (selectionScratch.elementAt(1) == null) {
							scrollInternal(-horizontalScroll.offset, false);
						} else if (selectionScratch.elementAt(3) == null) {
							scrollInternal(horizontalScroll.extent - horizontalScroll.offset, false);
						}
					}
					// Clearing the widget slots stops the shared static list from keeping widgets
					// reachable.
					selectionScratch.setElementAt(null, 1);
					selectionScratch.setElementAt(null, 2);
					selectionScratch.setElementAt(null, 3);
				}
				lastSyncedChild = target;
				// Marks the sync as done so onLayout does not repeat it until bounds or layout
				// change.
				syncPending = true;
				return;
			}
			syncPending = false;
			lastSyncedChild = target;
		}
	}

	public final void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public final boolean hitTest(MouseAction event) {
		// Any pointer hit cancels a running fling; a hit on the bar goes to it in translated
		// coordinates, otherwise to the superclass.
		stopFling();
		boolean consumed = false;
		pointerDown = containsPointer(event);
		if (pointerDown) {
			translateGraphics(event);
			try {
				if (horizontalScroll.containsPointer(event)) {
					horizontalScroll.hitTest(event);
					consumed = true;
				}
			} finally {
				untranslateGraphics(event);
			}
			if (!consumed) {
				consumed = super.hitTest(event);
			}
		}
		return consumed;
	}

	public final boolean onPointerPressed(MouseAction event) {
		translateGraphics(event);
		try {
			pointerDown = false;
			horizontalScroll.onPointerPressed(event);
		} finally {
			untranslateGraphics(event);
		}
		return super.onPointerPressed(event);
	}

	public final void onPointerDragged(MouseAction event) {
		if (pointerDown) {
			if (dragEnabled && horizontalScroll.containsPoint(event.translatedXOffset() - getX(), event.translatedYOffset() - getY())) {
				stopFling();
			} else if (lastPointerTime != 0L) {
				long now = System.currentTimeMillis();
				// A fling starts only when the last drag sample is under 250 ms old; e.g.
				// pointerDeltaY 20 over pointerSpeed 40 gives a velocity of -500, eased towards 0
				// over 1500.
				if ((now - lastPointerTime < 250L) && (pointerSpeed > 0)) {
					if (Preferences.isKineticScrollingEnabled()) {
						int velocity = (-pointerDeltaY * 1000) / pointerSpeed;
						flingScroller.setRange(2, velocity, 0, 1500);
						flingScroller.setWrap(true);
					} else {
						stopFling();
					}
				} else {
					stopFling();
				}
			}
		}
		if (child != null) {
			child.onPointerDragged(event);
		}
		// Clearing pointerDown ends the current drag, so later releases no longer scroll.
		pointerDown = false;
	}

	public final void requestFitWidth() {
		keyDirectionFlags = 16;
	}

	private void stopFling() {
		flingScroller.setRange(0, 0, 0, 0);
		pointerDeltaY = 0;
		lastPointerTime = 0L;
		pointerSpeed = 0;
	}

	protected final void processEvent(int ticks) {
		super.processEvent(ticks);
		if (!flingScroller.isFinished()) {
			flingScroller.advance(ticks);
			// Scrolls by velocity times elapsed time, e.g. -500 over 40 ticks gives -20; the fling
			// ends as soon as a step fails to move the offset.
			if (!scrollInternal((flingScroller.getValue() * ticks) / 1000, false)) {
				stopFling();
			}
		}
	}

	public final boolean onPointerReleased(MouseAction event) {
		boolean consumed = false;
		if (pointerDown) {
			if (dragEnabled) {
				translateGraphics(event);
				try {
					if (horizontalScroll.containsPoint(event.translatedXOffset(), event.translatedYOffset())) {
						horizontalScroll.onPointerReleased(event);
						consumed = true;
					}
				} finally {
					untranslateGraphics(event);
				}
			}
			if (!consumed) {
				consumed = super.onPointerReleased(event);
				boolean canScroll = !consumed;
				if (dragEnabled) {
					if (FrameManager.isEnabled() && ((verticalScroll.extent > 0) || (horizontalScroll.extent > 0))) {
						// Distance from the press point; the squared form avoids a root, so more
						// than 10 pixels marks FrameManager initialized, e.g. dx 6 and dy 8 give
						// exactly 100 and do not.
						int dx = event.translatedX + event.dx - event.translatedXOffset();
						int dy = event.translatedY + event.dy - event.translatedYOffset();
						if ((dx * dx) + (dy * dy) > 100) {
							FrameManager.markInitialized();
						}
						canScroll &= FrameManager.isInitialized();
					}
					if (canScroll) {
						// Content follows the pointer, hence the negated deltas; the sample's dy
						// and timestamp feed a later fling.
						scrollInternal(-event.dy, false);
						scrollVertical(-event.dx);
						pointerDeltaY = event.dy;
						if (lastPointerTime != 0L) {
							pointerSpeed = (int) (event.timestamp - lastPointerTime);
						}
						lastPointerTime = event.timestamp;
					}
				}
			}
		}
		return consumed;
	}

	public final void onAction(int event, Widget source, Widget target) {
		if (event == 9) {
			if (child != null) {
				// Offsets are negated because scrolling forward moves the child up and left.
				int x = -verticalScroll.offset;
				int y = -horizontalScroll.offset;
				child.setPosition(x, y);
				invalidateRegion();
			}
		} else if (event == 14) {
			if (target == horizontalScroll) {
				// Event 14 comes from a bar drag, which bypasses scrollInternal, so lastSyncPosY
				// is adjusted here by the same step.
				lastSyncPosY -= horizontalScroll.offset - horizontalScroll.lastOffset;
			}
		}
	}

	public final void setScrollingEnabled(boolean enabled) {
		scrollingEnabled = enabled;
	}

	private boolean handleKeyScroll(int key) {
		int dir = 0;
		int mask = 0;
		if (scrollingEnabled && FrameManager.isShown(this)) {
			// A set direction flag consumes the key even when nothing scrolled
			if (key == 1) {
				// A set direction bit lets the key count as handled even when the offset is
				// already at its limit.
				mask = keyDirectionFlags & 16;
				dir = -20;
			} else if (key == 6) {
				mask = keyDirectionFlags & 32;
				dir = 20;
			}
		}
		// When scrolling is disabled or the pane is not shown, dir stays 0 and nothing moves.
		boolean scrolled = scrollInternal(dir, false);
		return (mask != 0) || scrolled;
	}

	public final boolean dispatchKeyPressed(int param) {
		boolean handled = handleKeyScroll(param);
		if (!handled) {
			// Keys that do not scroll fall through to normal dispatch; repeated keys have no such
			// fallback.
			handled = super.dispatchKeyPressed(param);
		}
		return handled;
	}

	public final boolean onKeyPressed(Widget target, int key) {
		return handleKeyScroll(key);
	}

	public final boolean onKeyReleased(Widget target, int key) {
		return false;
	}

	public final boolean dispatchKeyRepeated(int param) {
		return handleKeyScroll(param);
	}

	public final boolean onKeyRepeated(Widget target, int key) {
		return handleKeyScroll(key);
	}

	protected final void onMeasure2(int widthSpec, int heightSpec) {
		// Measuring repeats when the scroll bar appears or disappears, since that changes the padding
		while (true) {
			int width = 0;
			int height = 0;

			// The top two bits of a spec carry the mode and the low 30 bits the size.
			if ((widthSpec & 0xC0000000) != 0) {
				width = widthSpec & 0x3FFFFFFF;
			}
			if ((heightSpec & 0xC0000000) != 0) {
				height = heightSpec & 0x3FFFFFFF;
			}
			boolean previousScrollBars = hasScrollBars;
			// Horizontal scrolling resets to 0 before each measurement.
			scrollVertical(-verticalScroll.offset);
			if (child == null) {
				super.onMeasure2(widthSpec, heightSpec);
			} else {
				LayoutParams childParams = child.getLayoutParams();
				int childW;
				// A child filling the parent, or one with fitting disabled, is measured against
				// this pane's spec; otherwise it gets a spec with mode bits clear.
				if ((childParams.width == -1) || !fitWidth) {
					childW = Container.measureChildSpec(widthSpec, getHorizontalPadding(), childParams.width);
				} else {
					childW = Container.measureChildSpec(0, getHorizontalPadding(), childParams.width);
				}
				int childH;
				if ((childParams.height == -1) || !fitHeight) {
					childH = Container.measureChildSpec(heightSpec, getVerticalPadding(), childParams.height);
				} else {
					childH = Container.measureChildSpec(0, getVerticalPadding(), childParams.height);
				}
				child.measure(childW, childH);
				LayoutParams params = getLayoutParams();
				if (params.width == -2) {
					width = child.getMeasuredWidth() + getHorizontalPadding();
				}
				if (params.height == -2) {
					height = child.getMeasuredHeight() + getVerticalPadding();
				}
				setMeasuredDimension2(resolveMeasureSpec(Math.max(0, width), widthSpec), resolveMeasureSpec(Math.max(getWeight(), height), heightSpec));
			}
			if (child != null) {
				// E.g. a child 500 tall in a 300-pixel range gives an extent of 200 for
				// horizontalScroll and shows the bar.
				hasScrollBars = child.getMeasuredHeight() > verticalRange();
				int scrollExtent = hasScrollBars ? (child.getMeasuredHeight() - verticalRange()) : 0;
				horizontalScroll.setExtent(scrollExtent);
				verticalScroll.setExtent(child.getMeasuredWidth() - horizontalRange());
			}
			if (hasScrollBars) {
				int barWidth = Container.measureChildSpec(widthSpec, getLeft() + horizontalInset, horizontalScroll.getLayoutParams().width);
				int barHeight = Container.measureChildSpec(heightSpec, getVerticalPadding(), horizontalScroll.getLayoutParams().height);
				horizontalScroll.measure(barWidth, barHeight);
			}
			if (previousScrollBars == hasScrollBars) {
				return;
			}

			horizontalScroll.setVisible(hasScrollBars);
			// Re-applying the padding adds or removes the bar width, so the loop measures again
			// with the new content area.
			setPadding(getLeft(), getTop(), horizontalInset, getBottom());
		}
	}

	protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (child != null) {
			int bottom1 = getLeft();
			int top1 = getTop();

			if (child.getMeasuredWidth() < (right - getHorizontalPadding())) {
				// A child smaller than the content area is placed by its alignment; a larger one
				// starts at the padding origin before scrolling offsets apply.
				bottom1 = getAlignedX(child.getAlign(), right, child.getMeasuredWidth());
			}

			if (child.getMeasuredHeight() < (bottom - getVerticalPadding())) {
				top1 = getAlignedY(child.getAlign(), bottom, child.getMeasuredHeight());
			}
			child.setBounds(bottom1, top1, child.getMeasuredWidth(), child.getMeasuredHeight());

			// The bar sits against the right edge, inside the caller's inset.
			horizontalScroll.setBounds(right - horizontalInset - horizontalScroll.getMeasuredWidth(), getTop(), horizontalScroll.getMeasuredWidth(), horizontalScroll
					.getMeasuredHeight());
			child.setPosition(-verticalScroll.offset, -horizontalScroll.offset);
		}
		if (!syncPending) {
			// A remembered child no longer under this pane is dropped so the sync does not chase
			// it.
			if (!FrameManager.isAncestor(this, lastSyncedChild)) {
				syncPending = true;
				lastSyncedChild = null;
			}
			syncToComponent(lastSyncedChild, false);
		}

		// The pending scroll runs last, so it overrides any offset set by the sync.
		if (pendingScrollY != Integer.MIN_VALUE) {
			horizontalScroll.setOffset(pendingScrollY);
			pendingScrollY = Integer.MIN_VALUE;
		}
	}

	protected final void onBoundsChanged() {
		syncPending = false;
	}

	public final void invalidateLayout() {
		super.invalidateLayout();
		syncPending = false;
	}

	public final void registerFocus() {
		if (isSelected()) {
			// The superclass lookup is used because this class's override returns this pane
			// itself.
			ScrollPane focus = super.getFocusManager();

			if (focus != null) {
				focus.syncToComponent(this, true);
			}
		}
	}

	public final ScrollPane getFocusManager() {
		return this;
	}

	public final void attachToTree() {
		super.attachToTree();
		// The bar is not the child, so it needs its own attach call.
		horizontalScroll.attachToTree();
	}

	public final void disableFitWidth() {
		if (fitWidth) {
			fitWidth = false;
			invalidateLayout();
		}
	}
}

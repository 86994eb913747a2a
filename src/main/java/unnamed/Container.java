/*
 * A widget that owns an ordered list of child widgets and passes drawing, per-tick processing,
 * measuring, layout, pointer input and focus moves on to them. Adding or replacing a child sets
 * the child's parent, gives it usable layout params and invalidates this container's layout. The
 * measure pass asks each child for its size and keeps the largest, and the layout pass then places
 * each child by its own alignment. Pointer events go to the visible children in index order and
 * stop at the first child that reports a hit. Painting translates to the container's origin, draws
 * the children in index order, then restores the origin.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Container extends Widget implements ChildContainer {

    /**
     * Index order here is the order used for painting, event dispatch, measuring and layout;
     * insertChild refuses a widget that is already in this list.
     */
    public ObjectList children = new ObjectList();

    public void add(Widget child) {
        // Passing the current count as the position appends the child at the end.
        insertChild(child, childCountSafe(this));
    }

    public Container withChild(Widget child) {
        // Returning this lets calls chain, for example new Container().withChild(a).withChild(b).
        add(child);
        return this;
    }

    public void addChildren(Widget[] widgets) {
        for (int i = 0; i < widgets.length; i++) {
            add(widgets[i]);
        }
    }

    /**
     * Both checks throw before the list changes, so a rejected call leaves the container as it
     * was.
     */
    public void insertChild(Widget child, int atPosition) {
        if (child == null) {
            throw new RuntimeException("Unexpected null object");
        }

        if (children.indexOfItem(child) != -1) {
            throw new RuntimeException(
                    "The child you want to add is already contains in the container");
        }

        children.insertElementAt(child, atPosition);

        attachChild(child);
    }

    private void attachChild(Widget child) {
        // The parent link is set before the layout params are normalized.
        child.setParent(this);

        LayoutParams layoutParams = child.getLayoutParams();

        // A child with no params gets the defaults. A child whose params checkLayoutParams rejects
        // gets them converted. Because the base check accepts any non-null value, the conversion
        // branch runs only when checkLayoutParams is overridden.
        if (layoutParams == null) {
            layoutParams = generateDefaultLayoutParams();
            if (layoutParams == null) {
                throw new IllegalArgumentException("generateDefaultLayoutParams() cannot return null");
            }
        } else if (!checkLayoutParams(layoutParams)) {
            layoutParams = generateLayoutParams(layoutParams);
        }
        child.setLayoutParams(layoutParams);

        invalidateLayout();
    }

    protected boolean checkLayoutParams(LayoutParams p) {
        return p != null;
    }

    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p;
    }

    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams( -2, -2);
    }

    public int size() {
        return children.size();
    }

    public Widget get(int index) {
        return (Widget) children.elementAt(index);
    }

    public final void setChild(Widget view, int index) {
        replaceChildAt(view, index);
    }

    protected void replaceChildAt(Widget view, int index) {
        // Passing the widget already at this index changes nothing. Otherwise the old widget loses
        // its parent before the new one is attached.
        Widget child = (Widget) children.elementAt(index);
        if (child != view) {
            child.setParent(null);
            children.setElementAt(view, index);
            attachChild(view);
        }
    }

    public final int indexOfChild(Widget child) {
        return children.indexOfItem(child);
    }

    public final void addItem(Widget child) {
        add(child);
    }

    public final boolean removeItem(Widget child) {
        return remove(child);
    }

    public void removeAllChildren() {
        // The loop goes from the last index down, so removing a child never shifts a child that
        // has not been visited yet.
        for (int i = childCountSafe(this) - 1; i >= 0; i--) remove(get(i));
    }

    public boolean remove(Widget view) {
        boolean contains;
        // A widget that is not in the list gives -1, so the call returns false and changes
        // nothing.
        int index = indexOfChild(view);
        contains = index != -1;
        if (index != -1) {
            view.setParent(null);
            children.removeElement(view);
            invalidateLayout();
        }
        return contains;
    }

    protected void paintChildren(Graphics g, int parentX, int parentY) {
        // Child bounds are relative to the parent, so the translation puts them in screen space.
        // Undoing it afterwards keeps the caller's origin as it was.
        g.translate(parentX, parentY);

        for (int i = 0, childCount = childCountSafe(this); i < childCount; i++) {
            Widget child = get(i);
            paintChild(g, child);
        }
        g.translate(-parentX, -parentY);
    }

    protected static void paintChild(Graphics g, Widget child) {
        // A child that still needs layout is not drawn; FrameManager.saveClip is called for it
        // instead. Otherwise a listener, if the child has one, paints in place of the child's own
        // paintContent.
        if (child.needsLayout()) FrameManager.saveClip(child, g);
        else {
            if (child.hasListener())
                child.getListener().paint(child, g);
            else
                child.paintContent(g);
        }
    }


    public void paintContent(Graphics g) {
        // The background is drawn before the tile sheet or fill, and the children are drawn last
        // so they appear on top.
        if (!isRenderable(g)) return;
        paintBackground(g);

        TileSheet layout = this.getLayout();

        if (layout != null) {
            // With no tile sheet, only a non-focusable container gets a translucent fill. It uses
            // a fixed colour while active and its tag value otherwise.
            if (isHeightDependent()) GraphicsHelper.drawPatchedRectFlipped(g, getBounds(), layout);
            else GraphicsHelper.tileImage(g, getBounds(), layout);
        } else if (!isFocusable()) {
            GraphicsHelper.fillTranslucentRectAlt(g, getBounds(),
                    isActive() ? -0x1f94e2 : getTag());
        }

        paintChildren(g, getBounds().getX(), getBounds().getY());
    }

    // Both paths return the child count.
    protected static synchronized int childCountSafe(Container cv) {
        try {
            if (GraphicsHelper.isNokiaS60()) throw new Exception();
            return cv.size();
        } catch (Exception e) {
            return cv.size();
        }
    }

    public void processEvent(int interval) {
        for (int i = 0, childCount = childCountSafe(this); i < childCount; i++) get(i).processEvent(interval);
    }

    private boolean dispatchMouseEvent(MouseAction mouseAction) {
        boolean hit = false;
        // The count is read once, before dispatch starts.
        int i = 0, childCount = childCountSafe(this);

        translateGraphics(mouseAction);
        // The finally block undoes the translation even when a child throws or the loop returns
        // early on a hit.
        try {
            for (; i < childCount; i++) {
                Widget c = get(i);
                if (!c.isVisible()) continue;
                switch (mouseAction.type) {
                    case MouseAction.PRESSED:
                        hit = c.hitTest(mouseAction);
                        FrameManager.notifyPointer(c, c, mouseAction, hit);
                        break;

                    case MouseAction.RELEASED:
                        hit = c.onPointerPressed(mouseAction);
                        FrameManager.notifyPointer(c, c, mouseAction, hit);
                        break;

                    case MouseAction.BREAK:
                        c.onPointerDragged(mouseAction);
                        FrameManager.notifyPointer(c, c, mouseAction);
                        break;

                    case MouseAction.MOVE:
                        hit = c.onPointerReleased(mouseAction);
                        FrameManager.notifyPointer(c, c, mouseAction, hit);
                        break;

                    default:
                        break;
                }
                // The first visible child that reports a hit ends dispatch, so later children
                // never see that event.
                if (hit) return true;
            }
        } finally {
            untranslateGraphics(mouseAction);
        }
        return hit;
    }

    public final boolean hitTest(MouseAction mouseAction) {
        boolean hit = dispatchMouseEvent(mouseAction);
        // The container tests itself only when none of its children took the event.
        if (!hit) hit = super.hitTest(mouseAction);
        return hit;
    }

    public final boolean onPointerPressed(MouseAction mouseAction) {
        return dispatchMouseEvent(mouseAction);
    }

    public final boolean onPointerReleased(MouseAction mouseAction) {
        return dispatchMouseEvent(mouseAction);
    }

    public final void onPointerDragged(MouseAction mouseAction) {
        dispatchMouseEvent(mouseAction);
    }

    protected void onMeasure2(int widthMeasureSpec, int heightMeasureSpec) {
        // the top two bits of a spec hold the mode, the rest the size
        int widthMode = widthMeasureSpec & 0xc0000000;
        int heightMode = heightMeasureSpec & 0xc0000000;

        int widthSize = 0;
        int heightSize = 0;

        // Each child is measured against this container's spec minus padding. The loop keeps the
        // widest and tallest results.
        for (int i = 0, childCount = childCountSafe(this); i < childCount; i++) {
            Widget child = get(i);
            LayoutParams layoutParams = child.getLayoutParams();

            child.measure(
                    measureChildSpec(widthMeasureSpec, getHorizontalPadding(), layoutParams.width),
                    measureChildSpec(heightMeasureSpec, getVerticalPadding(), layoutParams.height));

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            if (widthSize < childWidth) widthSize = childWidth;
            if (heightSize < childHeight) heightSize = childHeight;
        }


        // For the mode 1073741824 the size packed in the spec is used as given. Any other mode
        // takes the largest child plus padding, and for height the lower bound is getWeight()
        // rather than 0.
        if (widthMode == 1073741824) widthSize = widthMeasureSpec & 0x3fffffff;
        else
            widthSize = Math.max(0, widthSize) + getHorizontalPadding();

        if (heightMode == 1073741824) heightSize = heightMeasureSpec & 0x3fffffff;
        else
            heightSize = Math.max(getWeight(), heightSize) + getVerticalPadding();

        setMeasuredDimension2(
                resolveMeasureSpec(widthSize, widthMeasureSpec),
                resolveMeasureSpec(heightSize, heightMeasureSpec));
    }

    /**
     * Each child is placed from its own alignment, the right and bottom edges and its measured
     * size; l and t are not used.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0, childCount = childCountSafe(this); i < childCount; i++) {
            Widget child = get(i);
            child.setBounds(
                    getAlignedX(child.getAlign(), r, child.getMeasuredWidth()),
                    getAlignedY(child.getAlign(), b, child.getMeasuredHeight()),
                    child.getMeasuredWidth(),
                    child.getMeasuredHeight());
        }
    }

    private boolean requestChildFocus(int childIndex) {
        return FrameManager.requestFocusInScreen(get(childIndex));
    }

    protected final void notifyParent(Widget v) {
        // The search looks for a sibling after v that accepts focus, then for one before it, and
        // otherwise passes the request upward. If v is not a child, the index -1 makes the forward
        // scan start at 0 and the backward scan skip.
        int childIndex = children.indexOfItem(v);
        for (int pY = childIndex + 1, childCount = childCountSafe(this); pY < childCount; pY++)
            if (requestChildFocus(pY)) return;
        for (int pY = childIndex - 1; pY >= 0; pY--) if (requestChildFocus(pY)) return;
        super.notifyParent(this);
    }

    protected final boolean onDetach() {
        // Returns true as soon as this widget or any child returns true, and the remaining
        // children are not called.
        if (super.onDetach()) return true;
        for (int i = 0, childCount = childCountSafe(this); i < childCount; i++) if (get(i).onDetach()) return true;
        return false;
    }

	
    public static int measureChildSpec(int spec, int padding, int childDimension) {
		
        int specMode = spec & 0xc0000000;
        // The padding is taken from the size and the result is clamped at 0. For example, spec
        // 1073741824 + 100 with padding 10 gives mode 1073741824 and specSize 90.
        int specSize = Math.max(0, (spec & 0x3fffffff) - padding);
		
        int resultSize = 0;
        int resultMode = 0;


        switch (specMode) {
            // With specSize 90, a child dimension of 30 gives 1073741824 + 30, FILL_PARENT gives
            // 1073741824 + 90, and WRAP_CONTENT gives Integer.MIN_VALUE + 90.
            case 1073741824:
                if (childDimension >= 0) {
                    resultSize = childDimension;
                    resultMode = 1073741824;
                } else if (childDimension == LayoutParams.FILL_PARENT) {
                    resultSize = specSize;
                    resultMode = 1073741824;
                } else if (childDimension == LayoutParams.WRAP_CONTENT) {
                    resultSize = specSize;
                    resultMode = Integer.MIN_VALUE;
                }
                break;
            // In mode 0 only a fixed child dimension passes through; both FILL_PARENT and
            // WRAP_CONTENT give 0.
            case 0:
                if (childDimension >= 0) {
                    resultSize = childDimension;
                    resultMode = 1073741824;
                } else if (childDimension == LayoutParams.FILL_PARENT) {
                    resultSize = 0;
                    resultMode = 0;
                } else if (childDimension == LayoutParams.WRAP_CONTENT) {
                    resultSize = 0;
                    resultMode = 0;
                }
                break;
            // In this mode FILL_PARENT and WRAP_CONTENT both keep the mode and the reduced size.
            case Integer.MIN_VALUE:
                if (childDimension >= 0) {
                    resultSize = childDimension;
                    resultMode = 1073741824;
                } else if (childDimension == LayoutParams.FILL_PARENT) {
                    resultSize = specSize;
                    resultMode = Integer.MIN_VALUE;
                } else if (childDimension == LayoutParams.WRAP_CONTENT) {
                    resultSize = specSize;
                    resultMode = Integer.MIN_VALUE;
                }
                break;
        }
        // A negative child dimension that matches neither constant leaves both parts at 0. Adding
        // the mode to the size packs them back into one spec, the reverse of the split at the top.
        return resultSize + resultMode;
    }
}

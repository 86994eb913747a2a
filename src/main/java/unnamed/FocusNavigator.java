/*
 * Manages one owner widget. It slides the owner in or out along an axis chosen by a key code,
 * measures and aligns it, and moves focus among its descendants. moveByKey lays the owner out,
 * records its resting origin and starts two interpolators. step then advances them each frame.
 * When both finish, step restores the origin and hides the owner if it was leaving. While idle,
 * step forwards the elapsed time to the owner.
 */
package unnamed;

final class FocusNavigator {

    Widget focused = null;
    int tag;
    public Widget owner;
    public int index;
    /**
     * Starts at 0, so the first layout with a non-zero alignment repositions the owner.
     */
    private int lastAlign = 0;
    boolean animating = false;
    boolean flagged = false;
    private boolean hideOnFinish = false;
    Interpolator xAnimator = new Interpolator();
    private Interpolator yAnimator = new Interpolator();
    private int originX, originY;
    boolean pendingLayout = false;
    /**
     * Scratch list reused by moveFocus; it is emptied before and after each use.
     */
    ObjectList candidates = new ObjectList();

    public FocusNavigator(Widget owner, int index, int tag) {
        this.owner = owner;
        this.index = index;
        this.tag = tag;
    }

    /**
     * If an animation is already running, the new one starts from the current interpolated
     * position, so reversing mid-way does not jump.
     */
    private void animateTo(int x0, int y0, int x1, int y1, boolean enabled) {
        if (animating) {
            x0 = xAnimator.getValue();
            y0 = yAnimator.getValue();
        }
        // The duration is 0 when animation is not requested or the preference is off.
        int t = enabled ? Preferences.getAnimateWindowsDelay() : 0;
        xAnimator.setRange(2, x0, x1, t);
        yAnimator.setRange(2, y0, y1, t);
        animating = true;
    }

    final void moveByKey(int gameKeyCode, boolean appearing, boolean animated) {
        // for 8 and 32 the owner is only laid out again when its alignment changed
        if (gameKeyCode == 8 || gameKeyCode == 32) {
            if (lastAlign != owner.getAlign()) layoutOwner();
        } else layoutOwner();
        // While animating, the owner is put back at the stored origin, so a position from
        // mid-slide is not recorded as the new origin.
        if (!animating) {
            originX = owner.getBounds().offsetX;
            originY = owner.getBounds().offsetY;
        } else setPosition(originX, originY);

        Rect bounds = owner.getBounds();
        int x;
        int y;
        // Off position per key: 8 gives x=352, 16 gives y=-height, 32 gives y=416, and any other
        // key gives x=-width; the other axis stays at the origin.
        switch (gameKeyCode) {
            case 8:
                x = 352;
                y = originY;
                break;
            case 16:
                x = originX;
                y = -bounds.height;
                break;
            case 32:
                x = originX;
                y = 416;
                break;
            default:
                x = -bounds.width;
                y = originY;
                break;
        }
        owner.processEvent(0);
        if (appearing)
            animateTo(x, y, originX, originY, animated);
        else
            animateTo(originX, originY, x, y, animated);
        hideOnFinish = !appearing;
        // step(0) applies the start position at once, before any time has passed.
        step(0);
    }

    private void setPosition(int x, int y) {
        owner.setPosition(x, y);
    }

    public final void step(int ms) {
        if (animating) {
            xAnimator.advance(ms);
            yAnimator.advance(ms);
            setPosition(xAnimator.getValue(), yAnimator.getValue());
            animating = !(xAnimator.isFinished() && yAnimator.isFinished());
            if (!animating) {
                if (hideOnFinish) {
                    hideOnFinish = false;
                    owner.setVisible(false);
                }
                // Bounds return to the origin even after hiding, so the next slide starts from the
                // resting place.
                owner.getBounds().setPosition(originX, originY);
            }
        } else owner.processEvent(ms);
    }

    final void moveFocus(boolean goForward, Widget previous, boolean cycle) {
        final int direction = goForward ? +1 : -1;
        candidates.removeAllElements();
        if (previous != null) {
            candidates.addElement(previous);
            FrameManager.visitTree(owner, 5, candidates, true);
            // Removes the seeded previous widget at index 0 after the tree walk.
            candidates.removeElementAt(0);
        } else if (candidates.isEmpty())
            FrameManager.visitTree(owner, 4, candidates, true);
        if (candidates.isEmpty()) return;
        int index = candidates.indexOfItem(previous != null ? previous : focused);
        int length = candidates.size();
        // Going backward with no match starts at 0; cycling then wraps, e.g. length 4 gives
        // (0-1+4)%4=3, the last candidate.
        if (!goForward && index == -1) index = 0;
        if (cycle) index = (index + direction + length) % length;
        else index = GraphicsHelper.clampToMax(index + direction, length - 1);
        setFocused((Widget) candidates.elementAt(index));
        candidates.removeAllElements();
    }

    final void setFocused(Widget widget) {
        // Re-selecting the current widget, or picking an unattached one, does nothing; otherwise
        // the old widget is deactivated before the new one is activated.
        if (widget == focused || !widget.isAttached()) return;
        if (focused != null) focused.setActive(false);
        focused = widget;
        focused.setActive(true);
    }

    public final void layoutOwner() {
        // Runs only when the owner's layout is invalid and the owner is visible.
        if (!owner.isLayoutInvalid() || !owner.isVisible()) return;
        if (focused == null) FrameManager.focusFirst(owner);
        LayoutParams lp = owner.getLayoutParams();
        int widthSpec = Integer.MIN_VALUE;
        int heightSpec = Integer.MIN_VALUE;
        // A wrap-content FormScreen gets Integer.MIN_VALUE plus its fixed size as spec; every
        // other case uses measureChildSpec.
        if (lp.width == LayoutParams.WRAP_CONTENT && owner instanceof FormScreen)
            widthSpec += ((LayoutState) owner.getLayoutParams()).fixedWidth;
        else widthSpec = Container.measureChildSpec(0, 0, lp.width);
        if (lp.height == LayoutParams.WRAP_CONTENT && owner instanceof FormScreen)
            heightSpec += ((LayoutState) owner.getLayoutParams()).fixedHeight;
        else heightSpec = Container.measureChildSpec(0, 0, lp.height);
        owner.measure(widthSpec, heightSpec);

        // Repositions only when the alignment changed. x is aligned within 352, and y within 373
        // if bit 2 is set or 416 otherwise; an axis whose mask bits (0xd for x, 0x32 for y) are
        // all clear keeps its current offset.
        if (lastAlign != owner.getAlign()) {
            lastAlign = owner.getAlign();
            int x = Widget.getAlignedOffset(lastAlign, 352, owner.getMeasuredWidth());
            int y = Widget.getAlignedOffsetY(lastAlign, (lastAlign & 2) == 2
                    ? 373 : 416, owner.getMeasuredHeight());
            if ((lastAlign & 0xd) == 0) x = owner.getBounds().offsetX;
            if ((lastAlign & 0x32) == 0) y = owner.getBounds().offsetY;
            setPosition(x, y);
        }

        owner.setBounds(
                owner.getBounds().left,
                owner.getBounds().top,
                owner.getMeasuredWidth(),
                owner.getMeasuredHeight());
    }
}

/*
 * Base screen that wraps its child in a scroll pane hosted by a grid table, and drives show, hide
 * and finish through FrameManager. The constructor sets the layout state and size, and turns on
 * animation for both show and hide. setChild puts the child into the scroll pane and installs the
 * grid host as the panel's real child. show and hide toggle frame flags with their animation and
 * dispatch events to listeners, while finish detaches the screen, removes its frame and runs the
 * finish hook. The layout params also hold shared state: expandWidth and expandHeight set fixed
 * flags that onMeasure2 reads on every measure.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class FormScreen
extends SingleChildPanel
implements ActionListener {
    public int resultCode = 0;
    public boolean animated;
    public int showAnimation;
    public int hideAnimation;
    public int closeAnimation;
    public int screenId;
    public ScrollPane content;
    public String title = "";
    /**
     * Cleared after the first show, so onFirstShow receives true only once.
     */
    private boolean firstShow = true;
    public boolean focused = false;
    GridTable host;
    public Object tag2 = null;

    protected FormScreen(int w, int h) {
        this.setLayoutParams(new LayoutState(this, w, h));
        this.showAnimation = 8;
        this.hideAnimation = 8;
        this.animated = true;
        this.setSize(w, h);
        this.content = new ScrollPane(null, -1, -1);
    }

    public final void resetScroll() {
        this.getMainArea().setTag(0);
        this.getMainArea().setFocusable(false);
    }

    @Override
    public void setChild(Widget child) {
        // A null child leaves the scroll pane's current child in place, but the host is still
        // reinstalled as this panel's child.
        if (child != null) {
            this.content.setChild(child);
        }
        super.setChild(this.host);
    }

    public final void show() {
        // When the screen's frame activates, events are forwarded to this screen as its listener;
        // hide passes null the same way to stop forwarding.
        if (FrameManager.activateFrame(this.screenId)) {
            FrameManager.forwardEvent(this);
        }
        this.setVisible(true);
        FrameManager.setFrameFlag(this, this.showAnimation, this.animated);
        // The hook runs before firstShow is cleared, so a subclass gets true on the first call
        // only.
        this.onFirstShow(this.firstShow);
        this.firstShow = false;
        this.dispatchEvent(5);
        Widget frame = FrameManager.getFrameById(this.screenId);
        if (frame instanceof Skin) {
            ((Skin) frame).refreshOnResume();
        }
    }

    public final void hide() {
        if (FrameManager.activateFrame(this.screenId)) {
            FrameManager.forwardEvent((ActionListener) null);
        }
        this.dispatchEvent(4);
        FrameManager.clearFrameFlag(this, this.hideAnimation, this.animated);
        this.onHide();
    }

    @Override
    public void onAction(int type, Widget fromFr, Widget toFr) {
    }

    public void finish(int res) {
        this.resultCode = res;
        // The result is stored before the hooks run, so onShow and onFinish can read it. The
        // screen is then unhooked as the frame's listener only if it still holds that slot, which
        // leaves any other listener in place.
        this.onShow();
        FormScreen form = this;
        Widget w = FrameManager.getFrameById(form.screenId);
        if (w != null && w.getActionListener() == form) {
            w.setActionListener(null);
        }
        FrameManager.clearFrameFlag(form, form.closeAnimation, form.animated);
        FrameManager.removeFrame(form);
        FrameManager.visitTree(form, 13, null, true);
        form.onFinish();
        form.dispatchEvent(2);
    }

    public void onFinish() {
    }

    protected void onShow() {
    }

    protected void onFirstShow(boolean isFirst) {
    }

    protected void onHide() {
    }

    public final void activateItem(int key) {
        this.onSoftKey(key);
        this.dispatchEvent(6);
    }

    protected void onSoftKey(int key) {}

    public final void scrollBy(int vertical) {
        this.content.scrollBy(vertical);
    }

    @Override
    public boolean hitTest(MouseAction action) {
        int localX = this.toLocalX(action.translatedX);
        int localY = this.toLocalY(action.translatedY);
        // Converts the tap to content-local coordinates by removing this panel's offset and the
        // content's offset. Only taps inside the content reach the normal hit test; any other tap
        // returns true straight away.
        if (this.content.containsPoint(localX -= this.content.getOffsetXTo(this), localY -= this.content.getOffsetYTo(this))) {
            return super.hitTest(action);
        }
        return true;
    }

    protected final Widget getMainArea() {
        return this.host.getCell(0, 0);
    }

    public final void expandWidth() {
        LayoutState lp;
        // Runs only once, because later calls see widthFixed already set and go straight to
        // expandHeight. The size and the host's width matching both switch to the -2 setting, and
        // then the layout is redone.
        if (!(lp = (LayoutState)this.getLayoutParams()).widthFixed) {
            lp.widthFixed = true;
            lp.width = -2;
            LayoutState f = lp;
            f.owner.host.setMatchParentWidth(false);
            f.owner.content.setWidth(-2);
            f.owner.host.setCellIndex(-201, 0);
            f.owner.invalidateLayout();
        }
        // Called even when the width was already fixed, so expanding the width always expands the
        // height too.
        this.expandHeight();
    }

    public final void expandHeight() {
        LayoutState lp;
        if (!(lp = (LayoutState)this.getLayoutParams()).heightFixed) {
            lp.heightFixed = true;
            lp.height = -2;
            LayoutState f = lp;
            f.owner.host.setMatchParentHeight(false);
            f.owner.content.setHeight(-2);
            f.owner.host.setCellOrder(-201, 1);
            f.owner.invalidateLayout();
        }
    }

    protected final void onLayoutComplete() {
        this.invalidateLayout();
    }

    @Override
    protected void paintBackground2(Graphics g) {
        // A panel that is neither focusable nor laid out draws its own background and frame border
        // and skips the parent's painting.
        if (!(this.isFocusable() || this.getLayout() != null)) {
            // A true-colour display gets a panel frame; otherwise a translucent fill with a fixed
            // colour is used.
            if (FrameManager.isTrueColor()) {
                GraphicsHelper.drawPanelFrame(g, this.getBounds());
            } else {
                GraphicsHelper.fillTranslucentRectAlt(g, this.getBounds(), -14194027);
            }
            GraphicsHelper.drawFrameRect(g, this.getBounds(), this.getColor());
            return;
        }
        super.paintBackground2(g);
    }

    public final void attachContent() {
        this.addFocusListener(this.content);
        this.content.setScrollingEnabled(true);
    }

    protected void onMeasure2(int x, int y) {
        LayoutState lp = (LayoutState)this.getLayoutParams();
        // fixed dimensions are passed on with the sign bit set
        if (lp.widthFixed) {
            // Example: a fixedWidth of 100 gives 100 + Integer.MIN_VALUE = -2147483548, so any
            // non-negative fixed size below 2^31 comes out negative.
            x = lp.fixedWidth + Integer.MIN_VALUE;
        }
        if (lp.heightFixed) {
            y = lp.fixedHeight + Integer.MIN_VALUE;
        }
        super.onMeasure2(x, y);
    }
}

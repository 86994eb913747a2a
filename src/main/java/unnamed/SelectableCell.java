/*
 * Wraps one widget as a padded, full-height cell in the host TabState's table and paints it as
 * selected or normal by checking whether it is the cell found for the host's selectedKey. A
 * pointer hit on the cell, or activation, closes each host tab whose row-0 cell is this one.
 * flashSelection and onDeactivate share savedState and restorePending: the first forces the
 * attached flag on while it requests focus, and the second puts the old value back.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SelectableCell extends SingleChildPanel {
    /**
     * True only after flashSelection got focus, telling onDeactivate that savedState must be
     * restored.
     */
    boolean restorePending;
    private boolean savedState;
    private final TabState host;

    public SelectableCell(TabState host, Widget widget) {
        super(widget);
        this.host = host;
        this.savedState = false;
        this.restorePending = false;

        setPadding(2, 2, 3, 2);
        widget.setAlign(3);
        setAttached(widget.isAttached());
        setMatchParentHeight(true);
        setMatchParentWidth(host.matchWidth);
        if (widget instanceof ColumnLabel) {
            ((ColumnLabel) widget).drawBorder = false;
        }
        processEvent(TabState.SELECT_EVENT);
    }

    protected final void onActivate() {
        super.onActivate();
        detachFromHost();
    }

    protected final void onDeactivate() {
        super.onDeactivate();
        if (restorePending) {
            setAttached(savedState);
            restorePending = false;
        }
    }

    public final boolean hitTest(MouseAction event) {
        if (containsPointer(event)) {
            // Vibration happens only when the hit cell is not already the host's current one.
            if (host.current != this) {
                FrameManager.vibrate2();
            }
            detachFromHost();
            return true;
        } else {
            return super.hitTest(event);
        }
    }

    private void detachFromHost() {
        TabState tabState = host;
        SelectableCell cell = this;
        TabState tabs = tabState;
        // Every column of row 0 is compared by identity with this cell.
        for (int i = 0; i < tabs.table.model.getColumnCount(); i++) {
            if (tabs.table.getCellAt(i, 0) == cell) {
                tabs.closeTab(i);
            }
        }
    }

    public final void paintContent(Graphics graphics) {
        if (host.isPaintable()) {
            Graphics graphics1 = graphics;
            Rect bounds = getBounds();
            // The clip is pushed before and popped in finally, so the widget paints only inside
            // this cell's bounds and the clip stack is restored even if painting throws.
            GraphicsHelper.pushClip(graphics1);
            try {
                GraphicsHelper.clipToRect(graphics1, bounds);
                super.paintContent(graphics1);
            } finally {
                GraphicsHelper.popClip(graphics1);
            }
        }
    }

    public final boolean isShown() {
        return true;
    }

    protected final void paintBackground2(Graphics graphics) {
        Rect bounds = getBounds();
        SelectableCell cell = this;
        boolean selected = host.findCell(cell.host.selectedKey) == cell;

        if (getLayout() == null) {
            graphics.setColor(selected ? host.selectedColor : host.normalColor);
            // Height plus 6 places the bottom rounded corners 6 pixels below the cell's bounds.
            graphics.fillRoundRect(bounds.getX(), bounds.getY(), bounds.width, bounds.height + 6, 6, 6);
        } else if (selected) {
            // State 0 selects the selected look and state 1 the normal look before the patch is
            // drawn.
            getLayout().setState(0);
            GraphicsHelper.drawThreePatchH(graphics, bounds.getX(), bounds.getY(), bounds.width, bounds.height, getLayout());
        } else {
            getLayout().setState(1);
            GraphicsHelper.drawPatchedRect(graphics, bounds, getLayout());
        }
    }

    public final void flashSelection() {
        if (!isActive()) {
            savedState = isAttached();
            setAttached(true);
            restorePending = FrameManager.requestFocus(this);
            // When focus is refused restorePending is false, so onDeactivate would not restore the
            // flag; it is reset here instead.
            if (!restorePending) {
                setAttached(savedState);
            }
        }
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;

/** Event listener for a focusable widget in a BaseScreen. Handles focus, click, and pointer events for one item. */
public final class WindowItemHandler implements PointerListener, StateListener, ItemPainter, EventFilter {
    
    /* Set on key press; the item fires on key release. */
    private boolean clickPending;
    private boolean menuPending;

    /* The widget associated with this item. */
    public Widget frame;
    
    /* Owning BaseScreen. */
    private final BaseScreen owner;
    
    /* Associates widget with owner BaseScreen and registers all listeners. */
    public WindowItemHandler(BaseScreen owner, Widget frame) {
        this.owner = owner;
        clickPending = false;
        this.menuPending = false;
        this.frame = frame;
        frame.setAttached(true);
        this.frame.addFocusListener(this);
        this.frame.addChangeListener(this);
        this.frame.addStateListener(this);
        this.frame.setTouchable(true);
    }
    
    /* Focus gained: update focused item and input listener. */
    public final void onActivated(Widget fromFrame) {
        owner.focusedItem = this;
        frame.setListener(this);
        frame.invalidateRegion();
    }
    
    /* Focus lost: clear focused item and input listener. */
    public final void onDeactivated(Widget toFrame) {
        if (owner.focusedItem == this) {
            owner.focusedItem = null;
        }
        clickPending = false;
        toFrame.setListener(null);
        frame.invalidateRegion();
    }
    
    /* Key down: wait for key up before firing activation. */
    public final boolean onKeyPressed(Widget source, int keyCode) {
        if (keyCode == 53 && owner.wrapFocus || keyCode == 8) {
            clickPending = true;
        }
        return false;
    }
    
    public final boolean onKeyReleased(Widget source, int keyCode) {
        if (clickPending) {
            clickPending = false;
            activate();
        }
        return false;
    }
    
    public final boolean onKeyRepeated(Widget source, int keyCode) { return false; }
    
    public final void onPointerDragged(Widget source, MouseAction action) { }
    
    /* Pointer pressed on the item: focus it, or activate it if already active. */
    public final void onPointerPressed(Widget frame, MouseAction action, boolean hover) {
        if (frame.containsPointer(action)) {
            if (hover && FrameManager.isShown(frame)) {
                menuPending = true;
                if (FrameManager.isEnabled()) {
                    FrameManager.requestFocus(frame);
                    FrameManager.vibrate2();
                }
                else if (frame.isActive()) {
                    activate();
                } else {
                    FrameManager.requestFocus(frame);
                }
            }
        }
    }
    
    /* Pointer released on the item: activate it when the press started here. */
    public final void onPointerReleased(Widget source, MouseAction action) {
        if (source == frame) {
            if (FrameManager.isEnabled() && !FrameManager.isInitialized() &&
                source.isActive() && source.containsPointer(action) &&
                FrameManager.isShown(source) && menuPending)
            {
                activate();
            }
            menuPending = false;
        }
    }
    
    public final void onPointerCancelled(Widget source) {
        menuPending = false;
    }
    
    /* Lost focusability: rebuild the owner's item list. */
    public final void onAttachChanged(Widget fromFrame) {
        if (!fromFrame.isAttached()) {
            System.out.println(">>>WindowFrame.MenuItem.onSetFocusable() lost");
            owner.rebuildItems();
        }
    }
    
    /* Draws the item over an inset panel unless isShown() reports true. */
    public final void paint(Widget source, Graphics g) {
        if (source.isActive()) {
            source.paintBackground(g);
            GraphicsHelper.drawSolidPanelInset(g, source.getBounds(),
                0xfff6a42d,
                0xffd65418,
                0xffd04210,
                0xff872015);
            try {
                source.setIgnoreInput();
                source.paintContent(g);
            }
            finally {
                source.clearIgnoreInput();
            }
        }
        else {
            source.paintContent(g);
        }
    }
    
    /* Reports the item's id to the owner. */
    private void activate() { owner.activateItem(frame.getId()); }
}

package unnamed;

/**
 * Makes a panel of the owner frame clickable while active: a tap on the
 * panel is reported by the owner as event 1, like a button press.
 */
public final class PanelToggle implements PointerListener {

    private final Widget content;
    private final Widget owner;
    private final boolean touchable;
    private boolean active = false;

    public PanelToggle(Widget content, Widget owner, boolean touchable) {
        this.content = content;
        this.owner = owner;
        this.touchable = touchable;
        content.addChangeListener(this);
    }

    public final void setActive(boolean active) {
        if (this.active != active) {
            this.active = active;
            content.setTouchable(active && touchable);
            content.invalidateRegion();
        }
    }

    public final void onPointerPressed(Widget widget, MouseAction action, boolean hit) {
        if (active && hit) {
            FrameManager.vibrate2();
        }
    }

    public final void onPointerDragged(Widget widget, MouseAction action) {
    }

    public final void onPointerCancelled(Widget widget) {
    }

    public final void onPointerReleased(Widget widget, MouseAction action) {
        if (active && widget == content && content.containsPointer(action)) {
            owner.dispatchEvent(1);
        }
    }
}

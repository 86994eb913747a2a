package unnamed;

/* Turns taps on a widget into a callback on the target listener. */
public final class FocusTracker implements PointerListener {
   
    private Widget frame; /* Tracked widget. */
    private boolean active;
    private ClickListener target;
    public boolean autoRestore = true; /* Cancel the press when the pointer leaves the widget. */
    
    private boolean pendingFocus = false;
    
    private boolean propagate;
    
    /* Constructs FocusTracker for a widget and the listener to notify. */
    public FocusTracker(Widget frame, ClickListener callback, boolean touchable) {
        super();
        this.frame = frame;
        this.target = callback;
        propagate = touchable;
        frame.addChangeListener(this);
        setActive(true);
    }
    
    public final void setActive(boolean active) {
        if (this.active != active) {
            this.active = active;
            if (this.propagate) {
                frame.setTouchable(active);
            }
            this.pendingFocus = false;
        }
    }
    
    /* Drop a pending press. */
    public final void onPointerCancelled(Widget widget) {
        if (active) {
            pendingFocus = false;
        }
    }
    
    public final void onPointerDragged(Widget widget, MouseAction action) {
        if (active && widget == frame && autoRestore) {
            if (pendingFocus && !widget.containsPointer(action)) {
                pendingFocus = false;
            }
        }
    }
    
    /* Start a press when the widget is touched. */
    public final void onPointerPressed(Widget widget, MouseAction action,
            boolean osc)
    {
        if ((active && (propagate || !osc))) {
            if (widget == frame && widget.containsPointer(action)) {
                pendingFocus = true;
                FrameManager.vibrate2();
            }
        }
    }
    
    /* Notify the target when the press ends inside the widget. */
    public final void onPointerReleased(Widget widget, MouseAction action) {
        if (active) {
            if (widget == frame && pendingFocus && widget.containsPointer(action)) {
                target.onClick();
            }
            pendingFocus = false;
        }
    }
      
}

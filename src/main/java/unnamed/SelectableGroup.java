package unnamed;

/**
 * Focusable row around a widget (or a vertical layout of widgets). While
 * wrapFocus is set, the keys it gets (but UP/DOWN) are offered to the
 * widgets inside first, so FIRE, LEFT/RIGHT and typing reach a text field,
 * check box, choice or button in the row.
 */
public class SelectableGroup extends SingleChildPanel {

    /* Offer the keys to the widgets inside. */
    public boolean wrapFocus = true;

    /* Set while a key is being offered to the inside widgets. */
    private boolean forwarding = false;

    public SelectableGroup(Widget w) {
        super(w);
        setAttached(true);
    }

    public SelectableGroup(Widget[] kids, int spacing) {
        this(layoutOf(kids, spacing));
    }

    /*
     * Reports event ev of widget w to its action listener or, when it has
     * none, to the listener of the nearest enclosing widget that has one.
     */
    static void dispatchUp(Widget w, int ev) {
        Widget owner = w;
        while (owner != null && owner.getActionListener() == null) {
            owner = owner.getParent();
        }
        if (owner != null) {
            owner.dispatchEventTo(ev, w);
        }
    }

    /* Whether w is focused itself or through the focusable row it lies in. */
    static boolean hasFocus(Widget w) {
        for (; w != null; w = w.getParent()) {
            if (w.isActive()) {
                return true;
            }
            if (w.isAttached()) {
                return false;
            }
        }
        return false;
    }

    /* A row without an id of its own reports the id of the widget inside. */
    public int getId() {
        int id = super.getId();
        return id == -1 && child != null ? child.getId() : id;
    }

    private static Layout layoutOf(Widget[] kids, int spacing) {
        Layout layout = new Layout();
        layout.addChildren(kids);
        layout.setSpacing(spacing);
        return layout;
    }

    /*
     * Offers the key to the widgets inside w, w included unless it only lays
     * out others; type 0 pressed, 1 released, 2 repeated.
     */
    private static boolean offerKey(Widget w, int type, int keyCode) {
        boolean handled = false;
        boolean layout = w instanceof Container || w instanceof GridTable || w instanceof GridCell;
        if (!layout) {
            switch (type) {
            case 0:
                handled = w.dispatchKeyPressed(keyCode);
                break;
            case 1:
                handled = w.dispatchKeyReleased(keyCode);
                break;
            default:
                handled = w.dispatchKeyRepeated(keyCode);
                break;
            }
        }
        if (!handled && w instanceof ChildContainer) {
            ChildContainer c = (ChildContainer) w;
            for (int i = 0; i < c.size() && !handled; i++) {
                Widget kid = c.get(i);
                if (kid != null && kid.isVisible()) {
                    handled = offerKey(kid, type, keyCode);
                }
            }
        }
        return handled;
    }

    private boolean forward(int type, int keyCode) {
        // UP/DOWN always move the focus between rows
        if (!wrapFocus || child == null || keyCode == 1 || keyCode == 6) {
            return false;
        }
        forwarding = true;
        try {
            return offerKey(child, type, keyCode);
        } finally {
            forwarding = false;
        }
    }

    public boolean dispatchKeyPressed(int keyCode) {
        if (forwarding) {
            return false;
        }
        return forward(0, keyCode) || super.dispatchKeyPressed(keyCode);
    }

    public boolean dispatchKeyReleased(int keyCode) {
        if (forwarding) {
            return false;
        }
        return forward(1, keyCode) || super.dispatchKeyReleased(keyCode);
    }

    public boolean dispatchKeyRepeated(int keyCode) {
        if (forwarding) {
            return false;
        }
        return forward(2, keyCode) || super.dispatchKeyRepeated(keyCode);
    }
}

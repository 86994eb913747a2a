package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Fixed-size root frame behind the screens: the title at the bottom between the
 * left/right soft key items. The soft keys (and taps on their
 * items) report event 7 (left) and 8 (right) to the action listener, which
 * is the screen shown over this frame.
 */
public class Skin extends Container implements PointerListener {

    public ColumnLabel titleLabel;

    private Widget leftItem;
    private Widget rightItem;

    /* Soft key pressed and not yet released. */
    private int pressedKey = 0;

    /**
     * The title starts with no text. It is the first child; the soft key items are added later by
     * setLeftItem and setRightItem.
     */
    public Skin(int width, int height) {
        setSize(width, height);
        titleLabel = new ColumnLabel((String) null);
        titleLabel.setTheme(GameFont.getBoldFont());
        titleLabel.setAlign(0x21);
        add(titleLabel);
    }

    public void paintContent(Graphics g) {
        // the bar under the screens (373 high) is the skin's own; the table's skin leaves the table's bar visible
        if (titleLabel.isVisible()) {
            // The bar is painted only while the title is visible, over the area from 373 down to
            // the bottom edge.
            GraphicsHelper.fillTranslucentRect(g, getBounds().getX(), getBounds().getY() + 373, getWidth(), getHeight() - 373, 0xFF103958);
        }
        super.paintContent(g);
    }

    public final void setLeftItem(Widget item) {
        leftItem = replaceItem(leftItem, item, 0x24);
    }

    public final void setRightItem(Widget item) {
        rightItem = replaceItem(rightItem, item, 0x28);
    }

    /**
     * The old item stops reporting pointer events to this frame before it is removed. Passing null
     * simply clears the slot.
     */
    private Widget replaceItem(Widget old, Widget item, int align) {
        if (old != null) {
            old.removeChangeListener(this);
            remove(old);
        }
        if (item != null) {
            item.setAlign(align);
            item.setTouchable(true);
            item.addChangeListener(this);
            add(item);
        }
        return item;
    }

    public boolean dispatchKeyPressed(int keyCode) {
        // A soft key is taken only when its item exists. Otherwise the key goes to the normal
        // dispatch.
        if ((keyCode == -6 && leftItem != null) || (keyCode == -7 && rightItem != null)) {
            pressedKey = keyCode;
            return true;
        }
        return super.dispatchKeyPressed(keyCode);
    }

    public boolean dispatchKeyReleased(int keyCode) {
        if (keyCode == -6 || keyCode == -7) {
            // An event fires only for the release that pairs with a taken press. A release without
            // one falls through.
            if (pressedKey == keyCode) {
                pressedKey = 0;
                dispatchEvent(keyCode == -6 ? 7 : 8);
                return true;
            }
        }
        return super.dispatchKeyReleased(keyCode);
    }

    public void onPointerPressed(Widget widget, MouseAction action, boolean hit) {
        if (hit) {
            FrameManager.vibrate2();
        }
    }

    public void onPointerDragged(Widget widget, MouseAction action) {
    }

    public void onPointerCancelled(Widget widget) {
    }

    public void onPointerReleased(Widget widget, MouseAction action) {
        // A tap counts only if the pointer is still over the visible item when released, so
        // dragging off cancels it.
        if (widget.isVisible() && widget.containsPointer(action)) {
            if (widget == leftItem) {
                dispatchEvent(7);
            } else if (widget == rightItem) {
                dispatchEvent(8);
            }
        }
    }

    public void processEvent(int interval) {
        super.processEvent(interval);
        // Runs after the children's processing on every tick.
        onStateChanged(interval);
    }

    /* Called on every update tick while the frame is alive. */
    protected void onStateChanged(int state) {
    }

    /* Called each time a screen over this frame has been shown (FormScreen.show). */
    public void refreshOnResume() {
    }
}

/*
 * Callback interface receiving pointer press, drag, cancel and release notifications for a Widget.
 */
package unnamed;

public interface PointerListener {
    void onPointerPressed(Widget widget, MouseAction action, boolean hit);
    void onPointerDragged(Widget widget, MouseAction action);
    void onPointerCancelled(Widget widget);
    void onPointerReleased(Widget widget, MouseAction action);
}

/*
 * Callbacks for a key press, release or repeat on a widget, each returning a boolean.
 */
package unnamed;

public interface EventFilter {

    public boolean onKeyPressed(Widget widget, int index);

    public boolean onKeyReleased(Widget widget, int index);

    public boolean onKeyRepeated(Widget widget, int index);
}

/*
 * Callbacks for a widget's attach change, activation and deactivation.
 */
package unnamed;

public interface StateListener {
    void onAttachChanged(Widget widget);
    void onActivated(Widget widget);
    void onDeactivated(Widget widget);
}

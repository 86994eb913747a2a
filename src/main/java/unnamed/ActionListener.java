/*
 * Callback through which a widget reports an event number, its source widget and a target widget.
 */
package unnamed;

public interface ActionListener {
    void onAction(int event, Widget source, Widget target);
}

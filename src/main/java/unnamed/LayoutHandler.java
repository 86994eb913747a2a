/*
 * Callback applied to a layout widget, together with its source DataListScreen.
 */
package unnamed;

public interface LayoutHandler {
    void apply(Widget layout, DataListScreen source);
}

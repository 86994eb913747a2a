/*
 * Single callback asking a listener to refresh itself from its model.
 */
package unnamed;

public interface SliderModelListener {
    void refreshState();
}

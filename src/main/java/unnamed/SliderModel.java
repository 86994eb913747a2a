/*
 * Slider state contract: value bounds, current and initial values, step and page sizes, disabled
 * flag and a listener.
 */
package unnamed;

public interface SliderModel {
    int getInitialValue();
    void setInitialValue(int value);
    int getMaxValue();
    int getMinValue();
    int getValue();
    void setValue(int value);
    boolean isDisabled();
    int getStepSize();
    int getPageSize();
    void setModelListener(SliderModelListener listener);
}

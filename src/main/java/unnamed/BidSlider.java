/*
 * Slider model holding a bid within fixed limits. setValue is the only way the value changes: it
 * clamps the input into the range, snaps it down onto the step grid, and notifies the listener
 * only when the result differs. isDisabled always returns false.
 */
package unnamed;

/**
 * Slider model for choosing a bid between the first and the last legal bid.
 */
public final class BidSlider implements SliderModel {
    private int minValue;
    private int maxValue;
    private int stepSize;
    private int value;
    private int initialValue;
    private SliderModelListener listener;

    public BidSlider(int min, int max, int step) {
        this.minValue = min;
        this.maxValue = max;
        this.stepSize = step;
        this.value = min;
        this.initialValue = step;
    }

    public final int getInitialValue() {
        return this.initialValue;
    }

    public final void setInitialValue(int value) {
        this.initialValue = value;
    }

    public final int getMaxValue() {
        return this.maxValue;
    }

    public final int getMinValue() {
        return this.minValue;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Clamps first, then snaps down to the nearest step counted from min. With min 10, max 102 and
     * step 5, a value of 23 becomes 10 + 13/5*5 = 20, and 102 becomes 100, so max itself can be
     * unreachable.
     */
    public final void setValue(int value) {
        if (value < this.minValue) {
            value = this.minValue;
        }
        if (value > this.maxValue) {
            value = this.maxValue;
        }
        // A step of zero or less skips snapping, so any value in the range is kept.
        if (this.stepSize > 0) {
            value = this.minValue + (value - this.minValue) / this.stepSize * this.stepSize;
        }
        // The listener is refreshed only on a real change, so setting the current value again is
        // silent.
        if (value != this.value) {
            this.value = value;
            if (this.listener != null) {
                this.listener.refreshState();
            }
        }
    }

    public final boolean isDisabled() {
        return false;
    }

    public final int getStepSize() {
        return this.stepSize;
    }

    public final int getPageSize() {
        return this.maxValue;
    }

    public final void setModelListener(SliderModelListener listener) {
        this.listener = listener;
    }
}

/*
 * Grid table whose height spec is capped at the slider's maximum height before the base class
 * measures it.
 */
package unnamed;

final class ClampedGroup extends GridTable {

    private final SliderPanel slider;

    ClampedGroup(SliderPanel slider, int[] widths, int[] heights) {
        super(widths, heights, true, false);
        this.slider = slider;
    }

    protected final void onMeasure2(int widthSpec, int heightSpec) {
        // Cap the height part of the spec, keeping its mode bits.
        if ((heightSpec & 0x3FFFFFFF) > SliderPanel.getMaxHeight(this.slider)) {
            // The low 30 bits hold the size and the top two bits the mode, so a size of 500 with a
            // max of 200 becomes the same mode bits plus 200.
            heightSpec = (heightSpec & 0xC0000000) + SliderPanel.getMaxHeight(this.slider);
        }

        super.onMeasure2(widthSpec, heightSpec);
    }
}

/*
 * Square image frame whose size comes from the height spec and whose position is set through the
 * slider.
 */
package unnamed;

final class SliderThumb extends ImageFrame {

    private final SliderPanel slider;

    SliderThumb(SliderPanel slider, TileSheet skin) {
        super(skin);
        this.slider = slider;
    }

    protected final void onMeasure2(int w, int h) {
        // Strip the mode bits from both specs.
        w &= 1073741823;
        h &= 1073741823;
        // Both sides use the height, so the frame is always square.
        this.setMeasuredDimension2(h, h);
        // The width left after the square is scaled by the slider to get x, and the current y
        // offset is kept.
        this.setPosition(this.slider.scaleToValue(w - h), this.getBounds().offsetY);
    }
}

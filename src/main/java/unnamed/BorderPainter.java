/*
 * Paints a rectangle as a gradient box by passing the clip bounds, four colors, the alpha value
 * and a trailing 0 to GraphicsHelper.fillGradientRect. The public constructor reuses the fill
 * color as the shadow color.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BorderPainter
extends Painter {
    private int outlineColor;
    private int shadowColor;
    private int fillColor;
    private int highlightColor;
    public int alpha;

    /**
     * Private, so the public constructor is its only caller.
     */
    private BorderPainter(int outlineColor, int shadowColor, int fillColor, int highlightColor) {
        this.outlineColor = outlineColor;
        this.shadowColor = shadowColor;
        this.fillColor = fillColor;
        this.highlightColor = highlightColor;
        // Public and starts at 50; callers can change it before the next paint.
        this.alpha = 50;
    }

    public BorderPainter(int outlineColor, int fillColor, int highlightColor) {
        // Passes fillColor twice, so shadowColor always equals fillColor.
        this(outlineColor, fillColor, fillColor, highlightColor);
    }

    @Override
    public final void paint(Graphics g, Rect clip) {
        GraphicsHelper.fillGradientRect(g, clip.getX(), clip.getY(), clip.width, clip.height, this.outlineColor, this.shadowColor, this.fillColor, this.highlightColor, this.alpha, 0);
    }
}

/*
 * Fills the clip rectangle with one fixed translucent color through
 * GraphicsHelper.fillTranslucentRectAlt.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ColorPainter
extends Painter {
    private int fillColor = -15713960;

    @Override
    public final void paint(Graphics g, Rect clip) {
        GraphicsHelper.fillTranslucentRectAlt(g, clip, this.fillColor);
    }
}

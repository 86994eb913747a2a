package unnamed;

import javax.microedition.lcdui.Graphics;

/** Horizontal progress bar; a light band runs along the filled part every animationPeriod ms. */
public class ProgressBar extends Widget {

    public int value = 0;
    public int minimum = 0;
    public int maximum = 100;
    /* Time in ms the band takes to cross the bar, 0 = no animation. */
    public int animationPeriod = 0;

    private int elapsed = 0;

    public ProgressBar(byte ign) {
        setHeight(10);
    }

    /* Width of the filled part for the given full width. */
    private int filledWidth(int width) {
        if (maximum <= minimum) {
            return width;
        }
        return width * (GraphicsHelper.clampRange(value, minimum, maximum) - minimum) / (maximum - minimum);
    }

    public void paintContent(Graphics g) {
        if (!isRenderable(g)) {
            return;
        }
        paintBackground(g);
        Rect bounds = getBounds();
        int x = bounds.getX() + getLeft();
        int y = bounds.getY() + getTop();
        int w = bounds.width - getHorizontalPadding();
        int h = bounds.height - getVerticalPadding();
        GraphicsHelper.drawFrameRect(g, x, y, w, h, 15374099);
        int filled = filledWidth(w - 4);
        GraphicsHelper.fillTranslucentRect(g, x + 2, y + 2, filled, h - 4, 15374099);
        if (animationPeriod > 0 && filled > 0) {
            int band = Math.max(2, (w - 4) / 8);
            int pos = elapsed * (filled + band) / animationPeriod - band;
            int bx = Math.max(pos, 0);
            int bw = Math.min(pos + band, filled) - bx;
            if (bw > 0) {
                GraphicsHelper.fillTranslucentRect(g, x + 2 + bx, y + 2, bw, h - 4, 0x80ffffff);
            }
        }
    }

    protected void processEvent(int delta) {
        if (animationPeriod > 0) {
            elapsed = (elapsed + delta) % animationPeriod;
            invalidateRegion();
        }
    }
}

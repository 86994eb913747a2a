/*
 * A 6-wide vertical scroll bar that paints a translucent track sized to its parent's inner height,
 * with a thumb drawn by drawThreePatchV from the shared barImage. The thumb's top is the offset's
 * percentage of extent, scaled over the track height minus the thumb length from
 * computeScrollStep. Pointer drags feed dy to applyDrag.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** Vertical scroll bar drawn with a three-patch thumb. */
public final class ProgressBar2 extends ScrollModel {
    
    /* Image for the scroll thumb. */
    public static TileSheet barImage;

    public ProgressBar2() {
        // barImage is static and read here, so setLayout gets whatever value it holds at
        // construction time.
        super();
        setLayout(barImage);
        setWidth(6);
    }

    public final void paintContent(Graphics g) {
        int newHeight, indicatorY;
        if (!isVisible() || getParent() == null || extent <= 0)
        {
            return;
        }
        // The height is reset at paint time to the parent's height minus its vertical padding.
        if ((newHeight = getParent().getHeight() -
                getParent().getVerticalPadding()) != getHeight()) {
            setHeight(newHeight);
        }
        GraphicsHelper.fillTranslucentRect(g, getBounds(), 0xff103958);
        // For example, if percentOf returns 50, a height of 100 and a step of 20 put the thumb top
        // at 50 * 80 / 100 = 40.
        indicatorY =
                (extent == 0 ? 0 : GraphicsHelper.percentOf(offset, extent)) *
                        (getBounds().height - computeScrollStep()) / 100;
        GraphicsHelper.drawThreePatchV(g, getBounds().getX() + 1,
                getBounds().getY() + indicatorY, getBounds().width - 2,
                computeScrollStep(), barImage);
    }

    protected final void processEvent(int event) { }

    protected final int getContentSize() {
        return getHeight();
    }

    public final void onPointerDragged(MouseAction action) {
        applyDrag(action.dy);
        super.onPointerDragged(action);
    }
}

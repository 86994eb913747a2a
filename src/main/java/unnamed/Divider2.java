/*
 * Draws a separator whose orientation 0 is set by the constructor along with parent-matching width
 * and a height of 3 pixels. Painting puts a one-pixel line in colour 0 on the leading edge, fills
 * the interior with the tag colour when the bar is thick enough, and adds a one-pixel line in a
 * second colour on the trailing edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Divider2 extends Widget {
	private int orientation = -1;

	public Divider2() {
		orientation = 0;
		setMatchParentWidth(true);
		setHeight(3);
	}

	public final void paintContent(Graphics g) {
		if (!isRenderable(g)) {
			return;
		}
		int bx = getBounds().getX();
		int by = getBounds().getY();
		int bright = getBounds().getRight();
		int bbottom = getBounds().getBottom();
		int width = getBounds().width;
		int height = getBounds().height;
		if (orientation == 0) {
			GraphicsHelper.fillTranslucentRect(g, bx, by, width, 1, 0);
			// With the default height of 3 the interior band is height - 2 = 1 pixel, between the
			// top and bottom lines.
			if (height > 2) {
				GraphicsHelper.fillTranslucentRect(g, bx, by + 1, width, height - 2, getTag());
			}
			// When the bounds have zero height the top and bottom rows coincide, so the trailing
			// line is skipped.
			if (by != bbottom) {
				GraphicsHelper.fillTranslucentRect(g, bx, bbottom, width, 1, -5329234);
			}
		} else {
			GraphicsHelper.fillTranslucentRect(g, bx, by, 1, height, 0);
			if (width > 2) {
				GraphicsHelper.fillTranslucentRect(g, bx + 1, by, width, width - 2, getTag());
			}
			if (by != bbottom) {
				GraphicsHelper.fillTranslucentRect(g, bright, by, 1, height, -5329234);
			}
		}
	}

	protected final void processEvent(int ticks) {
	}
}

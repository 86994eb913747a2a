/*
 * Scrolls a label's text sideways when its rendered width exceeds the widget width, driven by the
 * tick count passed to processEvent. Each cycle waits pauseTicks, animates an Interpolator from 0
 * to the overflow at scrollSpeed pixels per second, holds for scrollTicks, then resets.
 * resetScroll restarts the cycle on construction, activation and text changes, and paintContent
 * draws the text shifted left by the interpolator's value.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MarqueeLabel extends ColumnLabel implements StateListener {
	private static int pauseTicks = 2000;

	private static int scrollTicks = 1000;

	private static int scrollSpeed = 50;

	/**
	 * Remaining wait before scrolling starts; a negative value means the scrolling phase is under
	 * way.
	 */
	private int startDelay;

	/**
	 * Remaining hold after the scroll reaches its end; zero or less means no hold is active.
	 */
	private int endDelay;

	private Interpolator scroller = new Interpolator();

	public MarqueeLabel(String text) {
		super(text);
		resetScroll();
	}

	public final void onActivated(Widget target) {
		resetScroll();
	}

	public final void onDeactivated(Widget target) {
		startDelay = -1;
		endDelay = 0;
		if (scroller == null) {
			return;
		}

		if (scroller.elapsed != 0) {
			scroller.setElapsed(0);
			invalidateRegion();
		}
	}

	public final void onAttachChanged(Widget child) {
	}

	/**
	 * Clearing the interpolator's elapsed time puts the text back at offset 0; repaint only
	 * happens when it actually moved.
	 */
	private void resetScroll() {
		startDelay = pauseTicks;
		endDelay = 0;

		if (scroller == null) {
			return;
		}

		if (scroller.elapsed != 0) {
			scroller.setElapsed(0);
			invalidateRegion();
		}
	}

	protected final void processEvent(int timeMs) {
		int diff = theme.getStringWidth(localizedText) - getWidth();
		// Text that fits (diff of zero or less) never animates.
		if (diff > 0) {
			// The phases are tested in order: end hold, start wait, then active scrolling.
			if (endDelay > 0) {
				endDelay -= timeMs;
				if (endDelay <= 0) {
					resetScroll();
				}
			} else if (startDelay >= 0) {
				startDelay -= timeMs;
				if (startDelay < 0) {
					// Duration grows with the overflow, e.g. a 100-pixel overflow at 50 pixels per
					// second gives 2000.
					int duration = (diff * 1000) / scrollSpeed;
					scroller.setRange(2, 0, diff, duration);
					// The overshoot past the pause is carried into the animation, e.g. a
					// startDelay of -30 advances it by 30 so no time is lost.
					scroller.advance(-startDelay);
					invalidateRegion();
				}
			} else {
				scroller.advance(timeMs);
				invalidateRegion();
				if (scroller.isFinished()) {
					endDelay = scrollTicks;
				}
			}
		}
	}

	public final void paintContent(Graphics g) {
		if (!isVisible()) {
			return;
		}

		if (!GraphicsHelper.isInClip(g, getBounds())) {
			return;
		}

		if (isActive() && drawBorder) {
			GraphicsHelper.fillTranslucentRectAlt(g, getBounds(), -2069730);
		}

		g.setColor(color);
		if (theme == null) {
			return;
		}

		// Clipping is only needed when the shifted text would spill beyond the bounds.
		boolean scrolled = theme.getStringWidth(localizedText) - getWidth() > 0;
		if (scrolled) {
			GraphicsHelper.pushClip(g);
			GraphicsHelper.clipToRect(g, getBounds());
		}
		try {
			int scrollX = scroller.getValue();
			theme.drawString(g, getBounds().getX() - scrollX, getBounds().getY(), 0, localizedText);
		} finally {
			// The clip is popped in finally so a failing draw cannot leave the graphics clip
			// pushed.
			if (scrolled) {
				GraphicsHelper.popClip(g);
			}
		}
	}

	public final boolean setText(String text) {
		if (super.setText(text)) {
			resetScroll();
			return true;
		}
		return false;
	}
}

/*
 * Holds one scroll axis as an offset kept within 0..extent by setOffset, which repaints, records
 * the previous value in lastOffset and dispatches event 9 on each change. setExtent re-clamps the
 * current offset to a new extent. Pointer drags arrive through applyDrag only after hitTest has
 * marked the pointer as inside; the drag distance is scaled from track pixels to offset units and
 * reported with event 14 after event 9.
 */
package unnamed;

public abstract class ScrollModel extends Widget {
	int extent = 0;

	int offset = 0;

	int lastOffset = 0;

	private boolean pointerActive = false;

	public final boolean setOffset(int offset) {
		int old = this.offset;
		this.offset = GraphicsHelper.clampToMax(offset, extent);
		// lastOffset is set before dispatching so listeners can compute offset - lastOffset for
		// the step just taken.
		boolean changed = (old != this.offset);

		if (changed) {
			invalidateRegion();
			lastOffset = old;
			dispatchEvent(9);
		}

		return changed;
	}

	public final void setExtent(int extent) {
		if (this.extent != extent) {
			this.extent = extent;
			int saved = offset;
			// Zeroing first makes setOffset see a change and re-clamp the saved value against the
			// new extent, firing event 9 when the result is non-zero.
			offset = 0;
			setOffset(saved);
			invalidateRegion();
		}
	}

	protected final int computeScrollStep() {
		int result = 0;
		if (extent != 0) {
			int size = getContentSize();
			int visible = size;
			// Thumb length scales with the visible share, e.g. size 100 and extent 300 give 10000
			// / 400 = 25; the result is at least 3.
			result = (visible * visible) / (visible + extent);
			if (result > visible) {
				result = visible;
			}
		}
		if (result < 3) {
			result = 3;
		}
		return result;
	}

	protected abstract int getContentSize();

	public final boolean hitTest(MouseAction event) {
		pointerActive = containsPointer(event);
		return pointerActive;
	}

	public final boolean onPointerPressed(MouseAction event) {
		pointerActive = false;
		return super.onPointerPressed(event);
	}

	protected final void applyDrag(int delta) {
		if (pointerActive) {
			int step = computeScrollStep();
			int range = getBounds().height - step;
			// Converts track pixels to offset units, e.g. height 100 and step 25 leave a range of
			// 75, so a delta of 15 with extent 300 moves the offset by 60.
			int scaled = (delta * extent) / range;
			if (setOffset(offset + scaled)) {
				dispatchEvent(14);
			}
		}
	}

	public boolean onPointerReleased(MouseAction event) {
		return pointerActive;
	}
}

/*
 * Swaps in one widget as the only child and reads back the first child.
 */
package unnamed;

public final class SelectableList extends Container {
	boolean enabled = true;

	public final void replaceItem(Widget newWidget) {
		super.removeAllChildren();
		super.add(newWidget);
	}

	public final Widget getFirstItem() {
		// An empty container returns null rather than calling get(0).
		if (super.size() <= 0) return null;
		return super.get(0);
	}
}

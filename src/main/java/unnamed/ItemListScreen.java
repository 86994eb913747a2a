/*
 * Turns string items into row widgets for a list screen and shows them in a filtered view.
 * setItems drops the old entries, sorts the names when an item listener is set, and adds each name
 * with its bordered row. load builds the view only on its first call after the items change, and
 * reuses it otherwise.
 */
package unnamed;

import java.util.Vector;

/**
 * A list screen of plain string items.
 */
public final class ItemListScreen extends DataListScreen {
	private Widget content;

	private boolean built = false;

	public final void setItems(final Vector items) {
		final String[] names = new String[items.size()];
		items.copyInto(names);
		setItems(names);
	}

	public final void setItems(final String[] things) {
		// Clearing this makes the next load build the view again for the new items.
		built = false;

		this.items.removeAllElements();

		if (itemListener != null)
			MiscUtil.sort(things, itemListener);

		for (int i = 0; i < things.length; i++) {
			final String name = things[i];

			Widget label = WindowBuilder.createLabel(things[i]);

			Widget row;
			final AvatarWidget opt = WindowBuilder.createOptionalText(things[i]);

			// Rows with optional text become a horizontal box of that text plus a full-width
			// label; other rows are the bare label.
			if (opt != null) {
				row = new IntBox(5);

				label.setMatchParentWidth(true);

				((IntBox) row).withChild(opt).add(label);
			} else {
				row = label;
			}

			final Widget wrapped = WindowBuilder.wrapWithBorder(row, i);

			addItem(name, wrapped);
		}
	}

	public final void load() {
		if (!built) {
			content = WindowBuilder.buildFilteredView(this);
			built = true;
		}
		setDataViewLayout2(content);
	}
}

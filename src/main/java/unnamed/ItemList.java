/*
 * Hands out each visible item's widget, with its frame style switched by whether the row index is
 * odd or even.
 */
package unnamed;

public final class ItemList extends ItemModel {
	public final Widget getItem(int index) {
		ListItem item = (ListItem) getVisibleItem(index);
		WindowBuilder.styleFrame(item.component, (index & 0x1) != 0);
		return item.component;
	}
}

/*
 * Holds one list entry: its name, its display widget and an attached data object, with the name as
 * its text form.
 */
package unnamed;

public final class ListItem {
	public final String name;

	final Widget component;

	Object data;

	ListItem(String name, Widget component) {
		this.name = name;
		this.component = component;
	}

	public final String toString() {
		return name;
	}
}

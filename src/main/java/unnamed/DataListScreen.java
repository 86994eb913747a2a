package unnamed;

import java.util.Vector;

/**
 * Base of list screens that keep named items and hand their view to a layout handler.
 */
public abstract class DataListScreen implements ActionListener {
	public ObjectList items = new ObjectList();

	public LayoutHandler layoutHandler; public Comparator itemListener;

	public String name = "";

	public boolean searchEnabled = false;

	public TextInput searchField;

	public StoreBase actionHandler;

	/**
	 * Creates the search field at most once, since later calls do nothing after searchEnabled is
	 * set. The field reports back to this screen, so its actions arrive in onAction.
	 */
	public final void initSearch() {
		if (!DataListScreen.this.searchEnabled) {
			DataListScreen.this.searchEnabled = true;

			if (DataListScreen.this.searchEnabled) {
				DataListScreen.this.searchField = new TextInput();
				DataListScreen.this.searchField.initialize();
				DataListScreen.this.searchField.setActionListener(this);
			}
		}
	}

	public void onAction(int id, Widget sender, Widget target) {
		// Only actions whose target is the search field are forwarded, and only when search is on
		// and an actionHandler is set. The field's current text is passed to refresh.
		if (searchEnabled && target == searchField && actionHandler != null) {
			actionHandler.refresh(searchField.model.getText());
		}
	}

	/**
	 * Items keep insertion order, so getItem(i) returns the i-th added item. Duplicate names are
	 * kept as separate items.
	 */
	protected final ListItem addItem(String name, Widget content) {
		new StringBuffer().append("addNewItem() itemName=").append(name)
				.append(" itemComponent=").append(content).toString();

		ListItem item = new ListItem(name, content);

		items.addElement(item);

		return item;
	}

	public final ListItem getItem(int idx) {
		return (ListItem) items.elementAt(idx);
	}

	/**
	 * Adds the actions offered for the named item.
	 *
	 * Default implementation does nothing.
	 *
	 * @param actionsList List to add each action item to
	 * @param name name of the item to be menued
	 */
	public void fillActions(Vector actionsList, String name) {
		new StringBuffer().append("getActionsList() selectedItemName=").append(name)
				.append(" actionsList.size()=").append(actionsList.size()).toString();
	}

	/**
	 * This method is called when user selects an action item in the action menu.
	 * Default implementation does nothing.
	 *
	 * @param item An ActionItem object which user selected.
	 * @param name name of the item to be menued
	 * @return true if action item is handled, false otherwise.
	 */
	public boolean handleActionItem(ActionItem item, String name) {
		new StringBuffer().append("handleActionItem() selectedItemName=").append(name).toString();
		return false;
	}

	/**
	 * Default implementation does nothing.
	 */
	public void unload() {
	}

	/**
	 * Loads the list content.
	 */
	public abstract void load();

	/**
	 * Hands the new data view to the layout handler, if one is set.
	 *
	 * @param newDataLayout new inner container view
	 */
	protected final void setDataViewLayout2(Widget newDataLayout) {
		new StringBuffer().append("setDataViewLayout() layoutHandler=").append(layoutHandler)
				.append(" newDataLayout:\n").append(FrameManager.dumpTree(newDataLayout)).toString();

		// With no layout handler set, the new view is not shown anywhere.
		if (layoutHandler != null) layoutHandler.apply(newDataLayout, this);
	}

	/**
	 * Static method that creates a view showing the loading label.
	 *
	 * @return Container with the loading label
	 */
	public static Widget createLoadingView() {
		// The loading view fills its parent and holds a single "_loading" label.
		final Container c = new Container();

		c.setMatchParent(true);

		ColumnLabel refreshLabel = new ColumnLabel("_loading");
		refreshLabel.setAlign(3);
		c.add(refreshLabel);

		return c;
	}

	/**
	 * Static method that creates a simple empty layout view.
	 *
	 * @return simple empty Container
	 */
	public static Widget createEmptyView() {
		final Container c = new Container();
		c.setMatchParent(true);
		return c;
	}
}

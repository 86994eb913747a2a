/*
 * Shows one or more data sources in a single window, with one tab per source when the form is
 * built from an array. Each source gets this form as its layout handler. Its widget reaches the
 * window through apply, which puts it in the source's tab or makes it the whole content. The
 * controller's menu field holds the current source, and menu building and selection go through it.
 * The array constructor must create the tab state before adding sources, because addSource only
 * adds a tab when one exists.
 */
package unnamed;

import java.util.Vector;

/**
 * A class for managing multiple data sources displayed in a same tab container
 */
public final class PlayerListForm extends BaseScreen implements LayoutHandler, MenuModel {
	/**
	 * Sources in the order they were added. A source's index here is also its tab index, because
	 * addSource appends to both in one step.
	 */
	private Vector items = new Vector();
    /**
     * When true, choosing the controller's extra item closes the form after the event is
     * dispatched.
     */
    public boolean backEnabled = true;
	/**
	 * Set only by the array constructor. It stays null for a single source, which makes hasList
	 * false and sends apply straight to setContent.
	 */
	private TabState list;
	/**
	 * Its menu field is the current source, read by getItemName, onVisibilityChanged, onAction and
	 * onMenuSelect.
	 */
	public PlayerMenuHandler controller;

	public PlayerListForm(DataListScreen newSource, String title) {
		// Runs first because setCurrentSource writes into the controller's menu field.
		initController();
		addSource(newSource);

		// There is no tab state on this path, so the header gets no tab widget and the source's
		// widget becomes the window content.
		initHeader(null, title);
		setCurrentSource(newSource);
	}

	public PlayerListForm(DataListScreen sources[], String headerTitle) {
		initController();
		initSources(sources, headerTitle);
	}

	private void initController() {
		controller = new PlayerMenuHandler();
		controller.owner = this;
		controller.window = this;
	}

	public final static PlayerListForm create(Table table) {
		// Wraps a player actions source for the table in a single-source form with no title.
		PlayerActionsScreen menu = new PlayerActionsScreen(table);
		menu.name = "_players";
		menu.itemListener = PlayerListScreen2.sorter;

		return new PlayerListForm(menu, null);
	}

	private void initHeader(Widget list, String caption) {
		setId(7);

		// Ensures skin -18 exists before setupWindow is given the same id; later calls reuse the
		// cached skin.
		ScreenFactory.getOrCreateSkin(-18);

		setupWindow(list, caption, getId(), -18, false);
	}

	private void initSources(DataListScreen sources[], String caption) {
		// Created before the loop because addSource adds a tab only when this exists; in the other
		// order the form would have no tabs.
		list = new TabState();

		for (int i = 0; i < sources.length; ++i) {
			addSource(sources[i]);
		}

		// Tab events come back through onAction.
		list.setActionListener(this);
		addFocusListener(list);

		initHeader(list, caption);

		// An empty array leaves the current source unset.
		if (sources.length > 0) {
			setCurrentSource(sources[0]);
		}
	}

	private void addSource(DataListScreen source) {
		this.items.addElement(source);
		// Lets the source hand its widget to this form through apply.
		source.layoutHandler = this;

		if (source.searchEnabled) {
			addFocusListener(source.searchField);
		}

		// Each tab starts with an empty container, which apply later replaces with the source's
		// widget.
		if (hasList()) {
			// one tab per data source
			MultiLineLabel extItems = new MultiLineLabel(source.name, ResourceManager
					.getFont(0), true);

			list.addTab(new Container(), extItems);
		}
	}

	/**
	 * handler softkey command
	 */
	protected final void onSoftKey(int id) {
		// Every soft key, whatever its id, opens the action list for the selected item.
		showPendingDialog();
	}

	public final void onAction(int id, Widget w, Widget uplink) {
		switch (id) {
			case 7 : {
				showPendingDialog();
			}
				break;
			// Tab change: the selected tab's index picks the source from items, and the new
			// current source is loaded.
			case 12 : {
				setCurrentSource((DataListScreen) items
						.elementAt(list.selectedIndex));
				refresh();
				controller.menu.load();
			}
				break;
			case 8 : {
                // back
                close(0);
            }
        }
    }

    private void showPendingDialog() {
        // The dialog is registered and shown only when it has at least one entry.
        ActionListScreen d = new ActionListScreen(this, getItemName());
        if (d.getItemCount() > 0) {
            WindowManager.registerWindow(d, this);
            WindowManager.showWindowById(-55, false, 16, true);
        }
    }

	public final String getItemName() {
		DataListScreen menu = controller.menu;
		int itemId = getSelectedIndex();
		// An index outside the current source's items gives an empty name instead of an exception.
		// For example, index 5 with three items returns an empty string.
		if (itemId < 0 || itemId >= menu.items.size()) {
			new StringBuffer().append("getItemNameById() UNKNOWN itemId: ").append(itemId).append(" valid range: [0..").append(menu.items.size()).append(")").toString();
			return "";
		}
		new StringBuffer().append("getItemNameById() name=").append(((ListItem) menu.items.elementAt(itemId)).name).toString();
		return ((ListItem) menu.items.elementAt(itemId)).name;
	}

	private void setCurrentSource(DataListScreen source) {
		// The current source is replaced while holding the frame manager's lock.
		synchronized (FrameManager.getLock()) {
			controller.menu = source;
		}
	}

	public final void onMenuSelect(ActionItem item, Object posConfirm) {
		String itemName = item.name;
        String folder = (String) posConfirm;
		// The current source gets the first chance. Only an item it does not handle reaches the
		// extra-item check or the controller. If extraItem is null, equals returns false and the
		// item goes to the controller.
		if (!controller.menu.handleActionItem(item, folder)) {
			// check if extended item selected
			if (itemName.equals(controller.extraItem)) {
                dispatchEvent(-1);
                focusedItem = null;
                if (backEnabled) close(1);
				return;
			}
            controller.onMenuSelect(item, posConfirm);
        }
    }

    /**
     * Unloads every source. Only the current one is loaded again, on the next show or tab change.
     */
    protected final void refreshItems() { // force refreshing data in all
        // sub containers
        for (int i = 0; i < items.size(); i++) {
            ((DataListScreen) items.elementAt(i)).unload();
        }
    }

    protected final void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            if (hasList()) {
                // Returns to the first tab only when tabs exist and the frame manager finds no
                // widget for this screen.
                if (list.tabBar.size() > 0 && FrameManager.findScreenWidget(this) == null)
                    list.setSelectedIndex(0);
            }
            controller.menu.load();
        }
    }

    private boolean hasList() {
        if (list == null) {
            return false;
        }
        return true;
    }

	public final Vector buildMenu(int targetId, Object posConfirm) {
		return controller.buildMenu(targetId, posConfirm);
	}

	public final int getMenuStyle() {
		return 1;
	}

	public final void apply(Widget refInfoList, DataListScreen source) {
		if (hasList()) {
			// The tab index is the source's position in items; the form is then laid out again.
			list.setTabContent(items.indexOf(source), refInfoList);
			refresh();

			super.invalidateLayout();
			return;
		}

		setContent(refInfoList);
	}
}

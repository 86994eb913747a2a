/*
 * Serves two roles. As a connection callback it remembers a window id and a quick-game request,
 * and once the connection finishes it asks WindowManager to show that window. Its static helpers
 * build small widgets for windows: labels, optional avatar widgets and a filterable list view. The
 * helpers share no state with the callback.
 */
package unnamed;

public final class WindowBuilder implements ConnectionFinishedCallback {
    private int windowId;
    private boolean pending;
    private QuickGameRequest connection;

    WindowBuilder(int windowId, QuickGameRequest connection) {
        this.windowId = windowId;
        this.pending = false;
        this.connection = connection;
    }

    @Override
    public final void onConnectionFinished() {
        // This path always passes auth=false, so a ready guest with a request starts a quick game
        // instead of opening the window.
        WindowManager.forwardShowWindow(this.windowId, false, this.connection);
    }

    public WindowBuilder() {
    }

    public static ColumnLabel createLabel(String text) {
        ColumnLabel label = new ColumnLabel(text, false);
        label.drawBorder = false;
        label.setAlign(6);
        return label;
    }

    /**
     * Returns null when avatar thumbnails are off, so callers must handle a missing widget.
     */
    public static AvatarWidget createOptionalText(String text) {
        if (AppConfig.isAvatarThumbEnabled()) {
            AvatarWidget widget = new AvatarWidget(text, true);
            widget.setAlign(3);
            return widget;
        }
        return null;
    }

    public static void styleFrame(Widget widget, boolean selected) {
        widget.setFocusable(false);
        widget.setTag(selected ? 2252158 : 4752036);
    }

    /**
     * Copies every item of the source into a new ItemList and shows it in a list frame. If search
     * is enabled, the source's search field becomes a one-line header above a scrolling list in a
     * grid, and the list's filter becomes the source's action handler.
     */
    public static Widget buildFilteredView(DataListScreen source) {
        Widget content;
        ItemModel listModel = new ItemList();
        int i = 0;

        while (true) {
            if (i >= source.items.size()) {
                ListAdapterFrame listView = new ListAdapterFrame(listModel);
                listView.prepare();
                listView.borderColor = -15713960;
                listView.setSpacing2(AppConfig.getListItemHeight());
                content = listView;

                if (source.searchEnabled) {
                    TextInput searchInput = source.searchField;
                    searchInput.setMaxLines(1);
                    searchInput.setHint("_filtercaption");
                    ((Widget) searchInput).setMatchParentWidth(true);
                    ((Widget) searchInput).setAlign(2);
                    SelectableGroup header = new SelectableGroup(searchInput);
                    header.setWeight(AppConfig.getListItemHeight());
                    header.setMatchParentHeight(false);
                    ScrollPane scrollArea = new ScrollPane(listView);
                    GridTable gridTable = new GridTable(new int[] { -200 }, new int[] { -201, -200 });
                    gridTable.navigable = false;
                    gridTable.insertCell(header, 0, 0);
                    gridTable.insertCell(scrollArea, 0, 1);
                    content = gridTable;
                    // Without this, text typed in the search field would not reach the list
                    // filter.
                    source.actionHandler = listModel.getFilter();
                }
                break;
            }

            ListItem entry = source.getItem(i);
            listModel.add(entry);
            i++;
        }

        return content;
    }

    public static SelectableGroup wrapWithBorder(Widget inner, int id) {
        inner.setId(id);
        SelectableGroup border = new SelectableGroup(inner);
        border.setAttached(true);
        border.setPadding(10, 1, 1, 1);
        return border;
    }
}

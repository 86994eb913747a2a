package unnamed;

/**
 * Tabbed pane: a bar of tab titles over the content of the selected tab; it fills its parent.
 * LEFT/RIGHT (it is meant to be added as a key filter of its screen) or a tap
 * on a title select a tab; every change of the selected tab is reported as
 * event 12.
 */
public class TabState extends SingleChildPanel implements EventFilter {

    public static TileSheet skin;
    public static TileSheet focusSkin;

    /* Elapsed time a new tab cell is processed with. */
    static final int SELECT_EVENT = 0;

    /* Tab bar: one row, one SelectableCell per tab. */
    GridTable table;
    /* Holds the tab bar once there is a tab. */
    Container tabBar;
    /* Tab cells share the width of the bar. */
    final boolean matchWidth;
    /* Cell of the selected tab. */
    SelectableCell current;
    int selectedKey = -1;
    int selectedColor = 0xe06b1e;
    int normalColor = 0x103958;

    public int selectedIndex = -1;

    private final ObjectList contents = new ObjectList();
    private final GridTable frame;

    public TabState() {
        this(false);
    }

    public TabState(boolean matchWidth) {
        this.matchWidth = matchWidth;
        table = new GridTable(new int[0], new int[] { -201 });
        table.navigable = false;
        table.setMatchParentHeight(false);
        tabBar = new Container();
        tabBar.setMatchParentWidth(true);
        frame = new GridTable(new int[] { -200 }, new int[] { -201, -200 });
        frame.navigable = false;
        frame.insertCell(tabBar, 0, 0);
        setChild(frame);
        setMatchParent(true);
    }

    public final void addTab(Widget content, Widget title) {
        if (tabBar.size() == 0) {
            tabBar.add(table);
        }
        contents.addElement(content);
        table.addColumn(matchWidth ? -200 : -201);
        SelectableCell cell = new SelectableCell(this, title);
        cell.setLayout(isActive() ? focusSkin : skin);
        table.insertCell(cell, contents.size() - 1, 0);
        if (selectedIndex == -1) {
            setSelectedIndex(0);
        }
    }

    public final void setSelectedIndex(int index) {
        if (index < 0 || index >= contents.size() || index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        selectedKey = index;
        current = findCell(index);
        Widget content = (Widget) contents.elementAt(index);
        frame.insertCell(content, 0, 1);
        table.invalidateRegion();
        if (isAttachedToTree()) {
            FrameManager.focusFirst(content);
        }
        dispatchEvent(12);
    }

    /* Selects tab i (a title was chosen). */
    final void closeTab(int i) {
        setSelectedIndex(i);
    }

    public final int indexOf(Widget content) {
        return contents.indexOf(content);
    }

    public final boolean isSelected(Widget content) {
        return selectedIndex != -1 && indexOf(content) == selectedIndex;
    }

    public final void setTabContent(int index, Widget content) {
        contents.setElementAt(content, index);
        if (index == selectedIndex) {
            frame.insertCell(content, 0, 1);
        }
    }

    /* Replaces tab 'old' (content and title), or adds a tab when it is not here. */
    public final void replaceView(Widget content, Widget title, Widget old) {
        int index = old != null ? indexOf(old) : -1;
        if (index == -1) {
            addTab(content, title);
            return;
        }
        SelectableCell cell = new SelectableCell(this, title);
        cell.setLayout(isActive() ? focusSkin : skin);
        table.insertCell(cell, index, 0);
        if (index == selectedIndex) {
            current = cell;
        }
        setTabContent(index, content);
    }

    final SelectableCell findCell(int index) {
        if (index < 0 || index >= table.model.getColumnCount()) {
            return null;
        }
        return (SelectableCell) table.getCellAt(index, 0);
    }

    final boolean isPaintable() {
        return isVisible() && contents.size() > 0;
    }

    private void setCellSkins(TileSheet sheet) {
        for (int i = 0; i < contents.size(); i++) {
            SelectableCell cell = findCell(i);
            if (cell != null) {
                cell.setLayout(sheet);
                cell.invalidateRegion();
            }
        }
    }

    protected void onActivate() {
        super.onActivate();
        setCellSkins(focusSkin);
    }

    protected void onDeactivate() {
        super.onDeactivate();
        setCellSkins(skin);
    }

    /* LEFT/RIGHT select the previous/next tab. */
    private boolean switchTab(int keyCode, boolean move) {
        if ((keyCode != 2 && keyCode != 5) || contents.size() < 2 || !isVisible()) {
            return false;
        }
        if (move) {
            int step = keyCode == 2 ? -1 : 1;
            setSelectedIndex((selectedIndex + step + contents.size()) % contents.size());
        }
        return true;
    }

    public boolean onKeyPressed(Widget widget, int keyCode) {
        return switchTab(keyCode, true);
    }

    public boolean onKeyReleased(Widget widget, int keyCode) {
        return switchTab(keyCode, false);
    }

    public boolean onKeyRepeated(Widget widget, int keyCode) {
        return switchTab(keyCode, true);
    }
}

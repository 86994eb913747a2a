/*
 * Builds a table with a fixed header above a scrolling body out of three GridTables. rootTable has
 * one column and two rows: headerTable sits in row 0, and a ScrollPane wrapping dataTable sits in
 * row 1. dataTable carries an extra row 0 for the header cells, so public methods that take a data
 * row add one before reaching it, and getDataRowCount subtracts it. Header widgets go into both
 * dataTable row 0 and headerTable, and resetHeaderStates detaches the dataTable copies. Listener,
 * key and id calls are forwarded to dataTable, the scroller or all the tables.
 */
package unnamed;

public class TableView extends SingleChildPanel implements ActionListener, EventFilter {
    private GridTable headerTable;
    public GridTable dataTable;
    private ScrollPane scroller;
    private GridTable rootTable;

    public TableView(int[] columns, int[] rows) {
        this(columns, rows, false, false);
    }

    public final void setId(int id) {
        dataTable.setId(id);
        headerTable.setId(id);
        super.setId(id);
    }

    /**
     * Assembles the three tables and the scroller. dataTable receives the caller's row sizes
     * shifted down by one behind a size-0 row.
     */
    public TableView(int[] columns, int[] rows, boolean fitWidth, boolean fitHeight) {
        int rowCount = rows.length;
        // row 0 of the data table is reserved for the header cells
        int[] headerRows = new int[rowCount + 1];
        // Example: rows {10, 20} become {0, 10, 20}.
        System.arraycopy(rows, 0, headerRows, 1, rowCount);
        headerRows[0] = 0;

        dataTable = new GridTable(columns, headerRows, fitWidth, fitHeight);

        // A one-row, non-navigable table, so keys never move focus inside the header.
        headerTable = new GridTable(columns, new int[]{-201}, fitWidth, false);
        headerTable.setMatchParentHeight(false);
        headerTable.navigable = false;

        scroller = new ScrollPane(dataTable, dataTable.getWidth(), dataTable.getHeight());
        scroller.setMatchParent(true);

        // Focus events on this panel go to the scroller.
        super.addFocusListener(scroller);
        rootTable = new GridTable(new int[]{-200}, new int[]{-201, -200});
        rootTable.navigable = false;
        // insertCell places each part in rootTable's wrappers and registers those wrappers as
        // state listeners on the inserted trees.
        rootTable.insertCell(headerTable, 0, 0);
        rootTable.insertCell(scroller, 0, 1);

        dataTable.setActionListener(this);
        // Must follow the dataTable construction, since it walks dataTable's row 0.
        resetHeaderStates();
        setChild(rootTable);
        ensureLayoutParams();
        setMatchParent(true);
        rootTable.setTouchable(true);
    }

    /**
     * The background color is whatever value is stored in the tag.
     */
    protected final int getBackgroundColor() {
        return getTag();
    }

    /**
     * The same widget is inserted into dataTable row 0 and into headerTable at the same column.
     */
    public final void setColumnCells(Widget cell, int column) {
        dataTable.insertCell(cell, column, 0);
        headerTable.insertCell(cell, column, 0);
    }

    /**
     * row is a data row and is shifted past the header row. The wrapper takes the content's id,
     * which requires a non-null cell.
     */
    public final void insertCell(Widget cell, int column, int row) {
        row++;
        dataTable.insertCell(cell, column, row);
        dataTable.getCell(column, row).setId(cell.getId());
    }

    /**
     * Like GridTable.setCellState, but on the shifted data row.
     */
    public final void setCellState(int column, int row, int state) {
        row++;
        Widget cell = dataTable.getCell(column, row);
        Widget cell1 = cell;
        cell1.setFocusable(false);
        cell1.setTag(state);
    }

    /**
     * Applies a state to headerTable's wrapper only, not to the copy in dataTable row 0.
     */
    public final void setHeaderState(int column, int state) {
        Widget cell = headerTable.getCell(column, 0);
        Widget cell1 = cell;
        cell1.setFocusable(false);
        cell1.setTag(state);
    }

    /**
     * Measures, passes each data column width through setCellIndex on headerTable, then measures
     * again so the second pass sees the header's new column sizes.
     */
    protected final void onMeasure2(int widthSpec, int heightSpec) {
        super.onMeasure2(widthSpec, heightSpec);
        // keep the header columns in line with the data columns
        for (int index = 0; index < headerTable.model.getColumnCount(); index++) {
            int order = dataTable.getCellOrder(index);
            headerTable.setCellIndex(order, index);
        }
        super.onMeasure2(widthSpec, heightSpec);
    }

    /**
     * Afterwards, the header wrappers in dataTable row 0 are detached again, because
     * setActiveState sets every wrapper's attached flag.
     */
    public final void setActive3(boolean active) {
        dataTable.setActiveState(active);
        resetHeaderStates();
    }

    /**
     * Turns on highlighting in dataTable, so updateHotSpot stops clearing the hot row.
     */
    public final void markDataDirty() {
        dataTable.highlightEnabled = true;
    }

    public final void addFocusListener(EventFilter listener) {
        dataTable.addFocusListener(listener);
    }

    public final void removeFocusListener(EventFilter listener) {
        dataTable.removeFocusListener(listener);
    }

    public final void addChangeListener(PointerListener listener) {
        dataTable.addChangeListener(listener);
    }

    public final void removeChangeListener(PointerListener listener) {
        dataTable.removeChangeListener(listener);
    }

    public final void addStateListener(StateListener listener) {
        dataTable.addStateListener(listener);
    }

    public final void removeStateListener(StateListener listener) {
        dataTable.removeStateListener(listener);
    }

    /**
     * Excludes the header row; returns 0 when dataTable is null.
     */
    public final int getDataRowCount() {
        return dataTable == null ? 0 : dataTable.model.getRowCount() - 1;
    }

    public final int getColumnCount() {
        return dataTable == null ? 0 : dataTable.model.getColumnCount();
    }

    /**
     * Detaches dataTable's row-0 wrappers, the copies of the header shown by headerTable.
     */
    private void resetHeaderStates() {
        for (int column = 0; column < dataTable.model.getColumnCount(); column++) {
            dataTable.getCell(column, 0).setAttached(false);
        }
    }

    /**
     * Returns the wrapper, while getCellByIndex returns the content of column 0.
     */
    public final Widget getCellAt(int column, int row) {
        return dataTable.getCell(column, row + 1);
    }

    public final Widget getCellByIndex(int index) {
        return dataTable.getCellAt(0, index + 1);
    }

    public final Widget getHeaderCell(int column) {
        return headerTable.getCell(column, 0);
    }

    public final void enableSelection() {
        dataTable.setSelectable(true);
        headerTable.setSelectable(true);
    }

    public final void disableHeaderSelection() {
        headerTable.setSelectable(false);
    }

    public final void setHighlightColor(int color) {
        headerTable.highlightColor = color;
        dataTable.highlightColor = color;
    }

    public final void lockHorizontal() {
        dataTable.allowHorizontalMove = false;
    }

    public final void onAction(int column, Widget oldCell, Widget newCell) {
        dispatchEventTo(column, newCell);
    }

    /**
     * Appends a row at the end of dataTable, below the existing data rows.
     */
    public final void addHeaderRow() {
        dataTable.addRow(-201);
    }

    /**
     * index is a data row shifted past the header. An index of -1 maps to row 0, which passes the
     * bounds check.
     */
    public final void removeRow(int index) {
        int row = index + 1;
        GridTable grid = dataTable;
        if (row < 0 || row >= grid.model.getRowCount()) {
            return;
        }
        int columnCount = grid.model.getColumnCount();
        grid.model.removeRow(row);
        int start = row * columnCount;
        for (int k = 0; k < columnCount; k++) {
            // Removing at the same start index each time works because each removal shifts the
            // next wrapper of the row into that slot; recomputeIndices then renumbers the wrappers
            // and follows the selection.
            grid.layout2.remove(grid.layout2.get(start));
        }
        grid.recomputeIndices();
    }

    /**
     * The scroller sees each key first, with this panel as the source.
     */
    public final boolean dispatchKeyPressed(int key) {
        return scroller.onKeyPressed(this, key) || super.dispatchKeyPressed(key);
    }

    public final boolean dispatchKeyReleased(int key) {
        return scroller.onKeyReleased(this, key) || super.dispatchKeyReleased(key);
    }

    public final boolean dispatchKeyRepeated(int key) {
        return scroller.onKeyRepeated(this, key) || super.dispatchKeyRepeated(key);
    }

    /**
     * Events from cells are forwarded unchanged to the scroller.
     */
    public final boolean onKeyPressed(Widget cell, int key) {
        return scroller.onKeyPressed(cell, key);
    }

    public final boolean onKeyReleased(Widget cell, int key) {
        return scroller.onKeyReleased(cell, key);
    }

    public final boolean onKeyRepeated(Widget cell, int key) {
        return scroller.onKeyRepeated(cell, key);
    }

    /**
     * Sets dataTable's lockedSize, so movement wraps around the edges.
     */
    public final void setLocked(boolean locked) {
        dataTable.lockedSize = locked;
    }

    public final void setCellSpacing(int spacing) {
        dataTable.setCellSpacing(spacing);
    }

    /**
     * Sets dataTable's showRowSeparators, adding horizontal lines plus the outer top and bottom
     * lines in paintContent.
     */
    public final void enableColumnSeparators() {
        dataTable.showRowSeparators = true;
    }

    /**
     * Sets dataTable's showColumnSeparators.
     */
    public final void enableRowSeparators() {
        dataTable.showColumnSeparators = true;
    }

    /**
     * row is a data row; the pre-increment skips the header row.
     */
    public final void setCellBounds(int column, int row, int left, int top, int right, int bottom) {
        dataTable.setCellBounds(column, ++row, left, top, right, bottom);
    }

    /**
     * Gives the header wrapper and its counterpart in dataTable row 0 the same padding, so both
     * copies are laid out alike.
     */
    public final void setCellBorder(int column, int left, int top, int right, int bottom) {
        headerTable.setCellBounds(column, 0, left, top, right, bottom);
        dataTable.setCellBounds(column, 0, left, top, right, bottom);
    }

    public final void enableFocus() {
        scroller.setScrollingEnabled(true);
    }

    /**
     * Alternates states by row parity across every column: row 0 gets evenState and row 3 gets
     * oddState.
     */
    public static void fillColumn(TableView table, int evenState, int oddState, int row) {
        int state = (row & 1) == 0 ? evenState : oddState;
        for (int column = 0; column < table.getColumnCount(); column++) {
            table.setCellState(column, row, state);
        }
    }

    /**
     * Acts only on a change. headerTable always matches its parent's width, and rootTable's single
     * column size is switched between the two sizes.
     */
    public final void setMatchParentWidth(boolean z) {
        if (isMatchParentWidth() != z) {
            rootTable.setMatchParentWidth(z);
            headerTable.setMatchParentWidth(true);
            scroller.setMatchParentWidth(z);
            dataTable.setMatchParentWidth(z);
            if (z) {
                rootTable.setCellIndex(-200, 0);
            } else {
                rootTable.setCellIndex(-201, 0);
            }
            super.setMatchParentWidth(z);
        }
    }

    /**
     * Acts only on a change. headerTable and dataTable never match the parent height, and
     * rootTable's header row keeps a fixed size. Only the scroller's row switches size with z.
     */
    public final void setMatchParentHeight(boolean z) {
        if (isMatchParentHeight() != z) {
            rootTable.setMatchParentHeight(z);
            headerTable.setMatchParentHeight(false);
            scroller.setMatchParentHeight(z);
            dataTable.setMatchParentHeight(false);
            rootTable.setCellOrder(-201, 0);
            if (z) {
                rootTable.setCellOrder(-200, 1);
            } else {
                rootTable.setCellOrder(-201, 1);
            }
            super.setMatchParentHeight(z);
        }
    }
}

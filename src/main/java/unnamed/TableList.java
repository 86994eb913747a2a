/*
 * Keeps an ordered list of Record entries and mirrors it row by row into a TableView grid whose
 * first row is a header. Records enter through the constructor or updateRow, are filtered by
 * shouldShow, and are placed at the position TableLayout2.findInsertIndex returns, so the vector
 * and the grid's data rows stay in the same order. Every change to the vector and grid runs under
 * FrameManager.getLock(). Row cells carry the record id, which onAction uses to track the selected
 * record or start a join, and the hint for the selection reaches the listener only while visible
 * is set.
 */
package unnamed;

import java.util.Vector;

public final class TableList implements ActionListener {
    /**
     * Records currently shown, in the same order as the grid's data rows; entry i here is grid row
     * i + 1.
     */
    public Vector tables;
    public boolean visible = false;
    public TableView table;
    /**
     * recordId of the row last selected through onAction; -1 means nothing selected yet.
     */
    int selectedTableId = -1;
    private TableLayout2 layout;

    private boolean hideEmpty;
    private String selectMessage;

    private TableListScreen listener;
    /**
     * Last label built by updateHint, kept so refreshLabel can resend it.
     */
    private String hintText = "";
    private boolean hideFull;
    public boolean active;
    private Object lock;

    public final void updateRow(Record info) {
        synchronized (FrameManager.getLock()) {
            // Lookup is by record id, so an update replaces the existing entry instead of adding a
            // duplicate.
            int index = indexOfHashCode(info.recordId.intValue());
            if (index == -1) {
                if (shouldShow(info)) {
                    addRow(info);
                }
            } else {
                if (shouldShow(info)) {
                    // The entry is taken out before reinserting so findInsertIndex sees the list
                    // without the old copy and returns the sorted slot for the new values.
                    tables.removeElementAt(index);
                    int newIndex = TableLayout2.findInsertIndex(tables, info);
                    tables.insertElementAt(info, newIndex);
                    // New cells are written at the old grid position, then the whole row of cells
                    // is moved below if its sorted slot changed.
                    fillRow(index, info);
                    if (newIndex != index) {
                        GridTable grid = table.dataTable;
                        // grid rows are offset by one for the header row
                        int from = index + 1;
                        int to = newIndex + 1;
                        if (from != to) {
                            int count = grid.model.getColumnCount();
                            Container body = grid.layout2;
                            Container container = body;
                            int count0 = count;
                            // Grid children are one flat list of count0 cells per row, so row r
                            // starts at child r * count0.
                            int to0 = to * count0;
                            int from0 = from * count0;

                            // move the row's cells to their new position
                            if (count0 > 0) {
                                Object[] tmp = new Object[count0];
                                for (int tmp0 = 0; tmp0 < count0; ++tmp0) {
                                    tmp[tmp0] = container.children.elementAt(from0);
                                    container.children.removeElementAt(from0);
                                }
                                // Inserting in reverse at one index restores the cells' original
                                // order. Example: with 3 columns, moving row 2 to row 4 removes
                                // children 6..8, and since to0 is applied to the shortened list
                                // the cells land at 12..14, which is row 4.
                                for (int tmp1 = count0 - 1; tmp1 >= 0; --tmp1) {
                                    container.children.insertElementAt(tmp[tmp1], to0);
                                }
                                container.invalidateLayout();
                            }

                            grid.invalidateLayout();
                            grid.recomputeIndices();
                        }

                        // Every row between the old and new slot has shifted by one, so all of
                        // them are redrawn, not only the two ends.
                        int start = Math.min(index, newIndex);
                        int end = Math.max(index, newIndex);

                        for (int row = start; row <= end; row++) {
                            ViewHelper.drawTile(table, row);
                        }
                    }
                    if (info.recordId.intValue() == selectedTableId) {
                        // For the selected record the due time is set 300 ms in the past, so it is
                        // already reached.
                        refreshDueTime = System.currentTimeMillis() - 300L;
                    }
                } else {
                    // A record that no longer passes the filter is dropped from both the list and
                    // the grid.
                    removeTable(index);
                }
            }
        }
    }

    /**
     * Creates one cell per column for the record and places it at data row index with the layout's
     * padding; each cell's id is the record id, which onAction later reads back.
     */
    private void fillRow(int index, Record info) {
        Table.logInfo(logPrefixed("Building row content: " + index));
        for (int i = 0; i < table.getColumnCount(); i++) {
            TableView grid = table;
            Record ex = info;
            Widget newCell = layout.createCell(ex, i);
            newCell.setId(ex.recordId);
            grid.insertCell(newCell, i, index);
            table.setCellBounds(i, index, layout.leftPads[i], 0, layout.rightPads[i], 0);
        }
    }

    private boolean shouldShow(Record table) {
        // Example: with hideFull set, a record of height 4 and width 4 is hidden; with hideEmpty
        // set, any record of height 0 is hidden.
        if (hideEmpty && table.height.intValue() == 0) {
            return false;
        }
        if (hideFull && table.height.intValue() == table.width.intValue()) {
            return false;
        }
        return true;
    }

    /**
     * Builds the grid from the layout's column widths and headers, sized to the current list. It
     * is called from the constructor right after tables is reset, so N is zero there and the row
     * loop does nothing; data rows come later through addRow.
     */
    private TableView buildTable() {
        table = new TableView2(this, layout.columnWidths(), TableLayout2.newFilledArray(tables.size()));

        table.lockHorizontal();
        table.setLocked(true);

        table.setCellSpacing(AppConfig.getListItemHeight() * 2 / 3);
        table.enableColumnSeparators();
        table.setHighlightColor(0xff103958);
        table.enableRowSeparators();
        table.setActionListener(this);

        int totalColumns = table.getColumnCount();
        int N = table.getDataRowCount();

        // setup columns and headers
        for (int column = 0; column < totalColumns; column++) {
            int lpad = layout.leftPads[column];
            int rpad = layout.rightPads[column];
            Widget header = layout.createHeader(column);
            table.setColumnCells(header, column);

            table.setCellBorder(column, lpad, 0, rpad, 0);
            table.setHeaderState(column, 0xb3c8de);

            // setup rows
            for (int row = 0; row < N; row++) {
                table.setCellBounds(column, row, lpad, 0, rpad, 0);
            }
        }

        ViewHelper.drawAllTiles(table);
        table.setMatchParentWidth(true);
        table.markDataDirty();
        table.setActive3(true);
        return table;
    }

    /**
     * Copies only records passing shouldShow from the given vector into a fresh list, one addRow
     * each, so they end up sorted. The grid has to exist before that loop because addRow writes
     * into it.
     */
    public TableList(Vector tables,
                     boolean _hideEmpty,
                     boolean hideFill,
                     Object _lock,
                     TableListScreen _listener,
                     boolean afterQuickGame) {
        hideEmpty = _hideEmpty;
        hideFull = hideFill;
        selectMessage = null;
        lock = null;
        listener = _listener;
        // At this point tables is still null, so setActive returns without clearing anything.
        setActive(true);
        this.tables = new Vector<Record>();
        layout = new CommandTableLayout();
        buildTable();
        if (tables != null) {
            for (int i = 0; i < tables.size(); i++) {
                Record info = (Record) tables.elementAt(i);
                if (shouldShow(info)) {
                    addRow(info);
                }
            }
        }
    }

    public final void setActive(boolean _active) {
        active = _active;
        // Deactivating removes every row one at a time from the front; reactivating adds nothing
        // back.
        if (active || tables == null) {
            return;
        }
        synchronized (FrameManager.getLock()) {
            while (tables.size() > 0) {
                removeTable(0);
            }
        }
    }

    /**
     * Linear search by record id; logs and returns null when no entry matches.
     */
    final Record findTableInfo(int hashCode) {
        synchronized (FrameManager.getLock()) {
            for (int i = 0; i < tables.size(); i++) {
                Record tableInfo = (Record) tables.elementAt(i);
                if (tableInfo.recordId.intValue() == hashCode) {
                    return tableInfo;
                }
            }
        }
        Table.logInfo(logPrefixed("Can't find table info with hashCode " + hashCode));
        return null;
    }

    public final void removeTable(int index) {
        synchronized (FrameManager.getLock()) {
            Table.logInfo(logPrefixed("=============> removing table " + index));
            tables.removeElementAt(index);
            table.removeRow(index);

            // Rows after the removed one have moved up one place, so each of them is redrawn.
            while (index < table.getDataRowCount()) {
                ViewHelper.drawTile(table, index);
                index++;
            }

            // With the list empty, the hint is cleared through updateHint.
            if (tables.size() == 0) {
                updateHint(null);
            }

        }
    }

    /**
     * Same search as findTableInfo but returns the position, or -1 without logging.
     */
    private int indexOfHashCode(int hashCode) {
        synchronized (FrameManager.getLock()) {
            for (int i = 0; i < tables.size(); i++) {
                Record tableInfo = (Record) tables.elementAt(i);
                if (tableInfo.recordId.intValue() == hashCode) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void addRow(Record info) {
        synchronized (FrameManager.getLock()) {
            int index = TableLayout2.findInsertIndex(tables, info);
            tables.insertElementAt(info, index);
            // Grid position is index + 1 to skip the header row.
            table.dataTable.insertRow(index + 1, -201);
            Table.logInfo(logPrefixed("==================> added row " + index));
            fillRow(index, info);
            ViewHelper.drawAllTiles(table);
            refreshLabel();
        }
    }

    public final void onAction(int type, Widget sender, Widget nested) {
        switch (type) {
            case 11:
                // Selecting the row that is already selected does nothing; a new selection clears
                // the hint and sets the due time to now.
                if (nested.getId() != selectedTableId) {
                    selectedTableId = nested.getId();
                    updateHint(null);
                    refreshDueTime = System.currentTimeMillis();
                }
                break;
            case 10:
                TableManager.onTableJoin(findTableInfo(nested.getId()));
                return;
            default:
                break;
        }
    }

    /**
     * Describes the record through the layout, or uses an empty label for null, and stores it
     * before sending; nothing changes while not visible.
     */
    final void updateHint(Record info) {
        if (!visible) {
            Table.logInfo(logPrefixed("Can't update hint of invisible tab!"));
            return;
        }

        String label = "";

        if (info != null) {
            label = layout.describeTable(info);
            Table.logInfo(logPrefixed("Updating hint from table hash code " + info.recordId));
        }

        Table.logInfo(logPrefixed("set label: " + label));

        hintText = label;
        refreshLabel();
    }

    public final void refreshLabel() {
        if (visible) {
            listener.setLoadingStatus(hintText);
        }
    }

    long refreshDueTime = 0L;

    static String logPrefixed(String text) {
        return "[GLData] " + text;
    }
}

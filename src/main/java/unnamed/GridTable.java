/*
 * Lays out a grid of GridCell wrappers, one per column and row, and moves keyboard focus across
 * them. The wrappers live in layout2 in row-major order (index = row * columnCount + column),
 * while model holds the column and row sizes. Every insert or removal must therefore change both,
 * then call recomputeIndices to renumber the wrappers. Key presses go through moveSelection with
 * probe true and repeats with probe false. Releases and repeats go through handleSpecialKey, which
 * fires a pending action on the selected wrapper. paintContent draws the frame and separator lines
 * in highlightColor over the children, and updateHotSpot queues repaints for the highlighted row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class GridTable extends SingleChildPanel implements ActionListener {
    public Container layout2;
    /**
     * updateHotSpot always resets this to -1, so only a row can ever be highlighted.
     */
    private int hotColumn = -1;
    int hotRow = -1;
    /**
     * When false, updateHotSpot sets hotRow to -1 whatever row it is given, so no row is
     * highlighted.
     */
    boolean highlightEnabled = false;
    private boolean active = false;
    public int highlightColor = 0;
    /**
     * A value of -1 here or in selectedRow means no selection, and getSelectedCell then returns
     * null; recomputeIndices keeps both pointing at the same wrapper after rows or columns are
     * inserted or removed.
     */
    int selectedColumn = -1;
    int selectedRow = -1;
    boolean allowHorizontalMove = true;
    boolean allowVerticalMove = true;
    public boolean navigable = true;
    public boolean actionEnabled = true;
    boolean dirty = false;
    public TableLayout model;
    boolean visibleBorder = true;
    private boolean drawBackground = true;
    public boolean enabledFlag = true;
    /**
     * Set when the action key is pressed while actionEnabled is true. Any successful move clears
     * it, and handleSpecialKey fires the action and clears it.
     */
    private boolean pendingAction = false;
    /**
     * When true, isCellValid wraps coordinates around the table and moveSelection never hands
     * focus outside the grid.
     */
    public boolean lockedSize = false;
    boolean showRowSeparators = false;
    boolean showColumnSeparators = false;

    /**
     * Returns whether focus could be placed on the wrapper at the given coordinates, as a side
     * effect of asking FrameManager for it, rather than a pure range check.
     */
    final boolean isCellValid(int column, int row) {
        if (!lockedSize) {
            if (column < 0 || row < 0 || column >= model.getColumnCount() || row >= model.getRowCount()) {
                return false;
            }
        }
        // when the size is locked, coordinates wrap around the table
        if (column < 0) {
            column += model.getColumnCount();
        }
        // Example with 3 columns: column -1 becomes 2 and then 2 % 3 = 2; column 4 becomes 4 % 3 =
        // 1.
        int wrappedColumn = column % model.getColumnCount();
        if (row < 0) {
            row += model.getRowCount();
        }
        GridCell gridCell;
        // Attached wrappers take plain focus; the others go through requestFocusInScreen.
        if ((gridCell = (GridCell) getCell(wrappedColumn, row % model.getRowCount())).isAttached()) {
            return FrameManager.requestFocus(gridCell);
        }
        return FrameManager.requestFocusInScreen(gridCell);
    }

    /**
     * Registering the grid as action listener routes each cell's actions to onAction.
     */
    private GridCell createCell(int column, int row) {
        GridCell gridCell;
        (gridCell = new GridCell(this, column, row)).setActionListener(this);
        return gridCell;
    }

    public GridTable() {
        this(new int[0], new int[0]);
    }

    public GridTable(int[] columns, int[] rows) {
        this(columns, rows, false, false);
    }

    /**
     * Column and row arrays give the sizes passed to TableLayout; their lengths fix the grid
     * dimensions. One wrapper is created for each cell before layout2 becomes the single child.
     */
    public GridTable(int[] columns, int[] rows, boolean fitWidth, boolean fitHeight) {
        int columnCount = columns.length;
        int rowCount = rows.length;
        layout2 = new GridTableLayout(this);
        layout2.setMatchParent(true);
        model = new TableLayout(columns, rows, layout2);
        model.setFitWidth(fitWidth);
        model.setFitHeight(fitHeight);
        setMatchParent(true);
        int count = columnCount * rowCount;
        for (int index = 0; index < count; index++) {
            // Row-major fill: with 3 columns, index 4 becomes column 1, row 1.
            GridCell cell = createCell(index % columnCount, index / columnCount);
            layout2.add(cell);
        }
        setChild(layout2);
    }

    public final Widget getCell(int column, int row) {
        return model.getCell(column, row);
    }

    /**
     * Reuses the existing wrapper at the position when there is one, swaps its content, and moves
     * the wrapper's state-listener registration from the old content tree to the new one.
     */
    public final void insertCell(Widget cell, int column, int row) {
        GridCell gridCell;
        if ((gridCell = (GridCell) getCell(column, row)) == null) {
            gridCell = createCell(column, row);
        }
        if (getCellAt(column, row) != null) {
            ObjectList list = new ObjectList();
            // Unregisters the wrapper from every widget collected under the old content, so it
            // stops reacting to that content's state changes after replacement.
            FrameManager.visitTree(getCellAt(column, row), 2, list, true);
            for (int k = 0; k < list.size(); k++) {
                ((Widget) list.elementAt(k)).removeStateListener(gridCell);
            }
        }
        gridCell.setChild(cell);
        if (cell != null) {
            ObjectList list = new ObjectList();
            FrameManager.visitTree(cell, 2, list, true);
            for (int k = 0; k < list.size(); k++) {
                ((Widget) list.elementAt(k)).addStateListener(gridCell);
            }
        }
        // Same row-major index as the constructor; it must match the order in which layout2 holds
        // the wrappers.
        int index = row * model.getColumnCount() + column;
        layout2.setChild(gridCell, index);
    }

    public final Widget getCellAt(int column, int row) {
        return model.getCellContent(column, row);
    }

    /**
     * Returns the width of column index as held by the model.
     */
    public final int getCellOrder(int index) {
        return model.getColumnWidth(index);
    }

    public final void setCellIndex(int index, int value) {
        model.setColumnSize(index, value);
    }

    public final void setCellOrder(int index, int value) {
        model.setRowSize(index, value);
    }

    /**
     * Only acts when the state actually changes. On deactivation, it first looks for an attached
     * wrapper that is still active and notifies the parent. It then sets every wrapper's attached
     * flag to the new state.
     */
    public final void setActiveState(boolean active) {
        int changed = this.active != active ? 1 : 0;
        this.active = active;
        if (changed != 0) {
            if (!active) {
                // look for an attached cell that is still active and tell the parent
                GridTable grid = this;
                int index = 0;
                while (true) {
                    GridCell found;
                    // The scan must run before the loop below detaches the wrappers, since
                    // afterwards none would pass the isAttached test.
                    if (index < grid.layout2.size()) {
                        Widget child;
                        Widget widget = child = grid.layout2.get(index);
                        if (!child.isAttached() || !widget.isActive()) {
                            index++;
                            continue;
                        }
                        found = (GridCell) widget;
                    } else {
                        found = null;
                    }
                    if (found != null && getParent() != null) {
                        getParent().notifyParent(this);
                    }
                    break;
                }
            }
            for (int index = 0; index < layout2.size(); index++) {
                layout2.get(index).setAttached(active);
            }
        }
    }

    /**
     * Moves the highlight to row, or to none when highlighting is off. Only rows and columns whose
     * value changed are repainted, both the old and the new one. The repaint helpers ignore -1, so
     * clearing is harmless.
     */
    private void updateHotSpot(int row) {
        int oldColumn = hotColumn;
        int oldRow = hotRow;
        hotColumn = -1;
        hotRow = highlightEnabled ? row : -1;
        if (oldColumn != hotColumn) {
            repaintColumn(oldColumn);
            repaintColumn(hotColumn);
        }
        if (oldRow != hotRow) {
            repaintRow(oldRow);
            repaintRow(hotRow);
        }
    }

    /**
     * Marks one column strip dirty, from its top wrapper's position down the full table height.
     * Out-of-range columns, including -1, are ignored.
     */
    private void repaintColumn(int column) {
        if (column < 0 || column >= model.getColumnCount()) {
            return;
        }
        Widget cell = getCell(column, 0);
        int x = cell.getBounds().getX();
        int y = cell.getBounds().getY();
        int width = cell.getWidth();
        int height = getHeight();
        FrameManager.addDirtyRect(x + cell.getAbsoluteX(), y + cell.getAbsoluteY(), width, height);
    }

    /**
     * Row counterpart of repaintColumn, spanning the full table width at the height of the row's
     * first wrapper.
     */
    private void repaintRow(int row) {
        if (row < 0 || row >= model.getRowCount()) {
            return;
        }
        Widget cell = getCell(0, row);
        int x = cell.getBounds().getX();
        int y = cell.getBounds().getY();
        int width = getWidth();
        int height = cell.getHeight();
        FrameManager.addDirtyRect(x + cell.getAbsoluteX(), y + cell.getAbsoluteY(), width, height);
    }

    /**
     * Makes the wrapper unfocusable and stores state in its tag.
     */
    public final void setCellState(int column, int row, int state) {
        Widget cell = getCell(column, row);
        Widget cell1 = cell;
        cell1.setFocusable(false);
        cell1.setTag(state);
    }

    /**
     * Toggles the model's border flag and invalidates only when the value changes, so repeated
     * calls cost nothing.
     */
    public final void setSelectable(boolean selectable) {
        if (selectable != model.getHasBorder()) {
            model.setHasBorder(selectable);
            invalidateRegion();
        }
    }

    public final void paintContent(Graphics graphics) {
        if (isVisible()) {
            super.paintContent(graphics);
            // Horizontal lines are needed with a border or with row separators; vertical lines
            // only with a border.
            int drawHorizontal = !model.getHasBorder() && !showRowSeparators ? 0 : 1;
            int drawVertical = model.getHasBorder() ? 1 : 0;
            if (drawHorizontal != 0 || drawVertical != 0) {
                int originX = getX() + layout2.getX();
                int originY = getY() + layout2.getY();
                int innerWidth = layout2.getWidth() - layout2.getHorizontalPadding();
                int innerHeight;
                // Size inside layout2's padding; nothing is drawn when it is empty in either
                // direction.
                if ((innerHeight = layout2.getHeight() - layout2.getVerticalPadding()) > 0 && innerWidth > 0) {
                    if (model.getHasBorder() && drawBackground) {
                        GraphicsHelper.drawFrameRect(graphics, originX, originY, innerWidth, innerHeight, highlightColor);
                    }
                    int color = graphics.getColor();
                    graphics.setColor(highlightColor);
                    if (drawVertical != 0) {
                        // separators are drawn midway between neighbouring cells
                        for (int index = 1; index < model.getColumnCount(); index++) {
                            if (model.isColumnSized(index - 1)) {
                                // The line sits halfway across the gap: previous right edge 40 and
                                // next x 44 give (40 + 44) >> 1 = 42, offset by originX. It is
                                // skipped after columns the model reports as not sized.
                                int pos = (getCell(index - 1, 0).getBounds().getRight() + getCell(index, 0).getBounds().getX() >> 1) + originX;
                                graphics.drawLine(pos, originY, pos, originY + innerHeight - 1);
                            }
                        }
                    }
                    if (drawHorizontal != 0) {
                        for (int index = 1; index < model.getRowCount(); index++) {
                            if (model.isRowSized(index - 1)) {
                                int pos = (getCell(0, index - 1).getBounds().getBottom() + getCell(0, index).getBounds().getY() >> 1) + originY;
                                graphics.drawLine(originX, pos, originX + innerWidth - 1, pos);
                            }
                        }
                        // Adds outer lines along the top of the first sized row and the bottom of
                        // the last. first and last stay -1, and nothing is drawn, when no row is
                        // sized.
                        if (showRowSeparators) {
                            int first = -1;
                            int last = -1;
                            for (int index = 0; index < model.getRowCount(); index++) {
                                if (model.isRowSized(index)) {
                                    if (first < 0) {
                                        first = index;
                                    }
                                    last = index;
                                }
                            }
                            if (first >= 0) {
                                int pos = getCell(0, first).getBounds().getY() + originY;
                                graphics.drawLine(originX, pos, originX + innerWidth - 1, pos);
                            }
                            if (last >= 0) {
                                int pos = getCell(0, last).getBounds().getBottom() + originY;
                                graphics.drawLine(originX, pos, originX + innerWidth - 1, pos);
                            }
                        }
                    }
                    // Restores the caller's color so later painting is not affected by
                    // highlightColor.
                    graphics.setColor(color);
                }
            }
        }
    }

    public final void setCellBounds(int column, int row, int left, int top, int right, int bottom) {
        getCell(column, row).setPadding(left, top, right, bottom);
    }

    public final void addColumn(int size) {
        insertColumn(model.getColumnCount(), size);
    }

    public final void addRow(int size) {
        insertRow(model.getRowCount(), size);
    }

    /**
     * Walks the wrappers in row-major order, records where the selected column and row now sit by
     * matching their old coordinates, then writes the new coordinates. New wrappers carry
     * Integer.MIN_VALUE and so never match. If the selected wrappers were removed, the selection
     * becomes -1. The hot row then follows the selected row.
     */
    public final void recomputeIndices() {
        int foundColumn = -1;
        int foundRow = -1;
        int rowIdx = 0;
        while (true) {
            Object placeholder = null;
            if (rowIdx >= model.getRowCount()) {
                break;
            }
            // renumber the cells and follow the selection to its new position
            for (int colIdx = 0; colIdx < model.getColumnCount(); colIdx++) {
                GridCell cell;
                if ((cell = (GridCell) getCell(colIdx, rowIdx)).column == selectedColumn) {
                    foundColumn = colIdx;
                }
                if (cell.row == selectedRow) {
                    foundRow = rowIdx;
                }
                cell.column = colIdx;
                cell.row = rowIdx;
            }
            rowIdx++;
        }
        selectedColumn = foundColumn;
        selectedRow = foundRow;
        updateHotSpot(foundRow);
    }

    /**
     * Inserts one placeholder per row into layout2, then widens the model.
     */
    public final void insertColumn(int column, int size) {
        // Rows are walked bottom-up so each insert leaves earlier indices unchanged. With 2
        // columns and 2 rows, inserting at column 1 puts wrappers at 3 and then 1, giving a, new,
        // b, c, new, d. The index uses the old column count, so the model must be updated only
        // afterwards.
        for (int row = model.getRowCount() - 1; row >= 0; row--) {
            int index = row * model.getColumnCount() + column;
            layout2.insertChild(createCell(Integer.MIN_VALUE, Integer.MIN_VALUE), index);
        }
        model.insertColumn(column, size);
        recomputeIndices();
    }

    /**
     * Inserting columnCount placeholders at the same index pushes the earlier ones right, filling
     * the new row's slots; the model is grown afterwards, then coordinates are renumbered.
     */
    public final void insertRow(int row, int size) {
        int index = row * model.getColumnCount();
        for (int k = 0; k < model.getColumnCount(); k++) {
            layout2.insertChild(createCell(Integer.MIN_VALUE, Integer.MIN_VALUE), index);
        }
        model.insertRow(row, size);
        recomputeIndices();
    }

    /**
     * Navigation gets the first chance at the key; unconsumed keys go to the panel.
     */
    public final boolean dispatchKeyPressed(int key) {
        return moveSelection(key, true) || super.dispatchKeyPressed(key);
    }

    /**
     * Returns true when the key was consumed. Key 1 moves up, 2 left, 5 right, 6 down, and 8 arms
     * the action. Movement tries cells one step at a time along the direction until isCellValid
     * succeeds in placing focus. With probe true (press), the search runs up to the full row or
     * column count, so a locked grid can wrap. With probe false (repeat), it stops at the edge.
     */
    private boolean moveSelection(int key, boolean probe) {
        boolean moved = false;
        if (navigable) {
            int dx = 0;
            int dy = 0;
            switch (key) {
                case 1:
                    dy = -1;
                    break;
                case 2:
                    dx = -1;
                    break;
                case 5:
                    dx = 1;
                    break;
                case 6:
                    dy = 1;
                    break;
                case 8:
                    if (actionEnabled) {
                        moved = true;
                        pendingAction = true;
                        break;
                    }
                    pendingAction = false;
                    break;
            }
            if (!allowHorizontalMove) {
                dx = 0;
            }
            if (!allowVerticalMove) {
                dy = 0;
            }
            if (dx != 0 || dy != 0) {
                int steps = 0;
                int limit;
                if (!probe) {
                    if (dy != 0) {
                        // Example: 4 rows, selectedRow 1, moving down: limit 3, so the loop tries
                        // rows 2 and 3. Moving up gives limit 2 and tries row 0 only.
                        limit = dy < 0 ? selectedRow + 1 : model.getRowCount() - selectedRow;
                        steps = limit;
                    } else if (dx != 0) {
                        limit = dx < 0 ? selectedColumn + 1 : model.getColumnCount() - selectedColumn;
                        steps = limit;
                    }
                } else {
                    limit = dx != 0 ? model.getColumnCount() : model.getRowCount();
                    steps = limit;
                }
                for (int step = 1; step < steps; step++) {
                    if (isCellValid(selectedColumn + dx * step, selectedRow + dy * step)) {
                        moved = true;
                        break;
                    }
                }
                // no cell to move to inside the table: pass focus outside it
                if (!moved && !lockedSize && dy != 0 && probe) {
                    Widget focused = FrameManager.getFocusedComponent();
                    if (dy < 0) {
                        FrameManager.hideFocusTarget(this);
                    } else {
                        FrameManager.showFocusTarget(this);
                    }
                    moved = FrameManager.getFocusedComponent() != focused;
                }
                // A repeat on a locked grid is always consumed, even when no cell took focus.
                if (lockedSize && !probe) {
                    moved = true;
                }
                if (moved) {
                    pendingAction = false;
                }
            }
        }
        return moved;
    }

    /**
     * Direction keys report whether that axis is allowed. Key 8 fires event 10 on the selected
     * wrapper, but only if a press armed pendingAction. So an action needs a press followed by a
     * release or repeat, with no move in between.
     */
    private boolean handleSpecialKey(int key) {
        boolean handled = false;
        if (navigable) {
            switch (key) {
                case 1:
                case 6:
                    handled = allowVerticalMove;
                    break;
                case 2:
                case 5:
                    handled = allowHorizontalMove;
                    break;
                case 8:
                    if (pendingAction) {
                        pendingAction = false;
                        if (actionEnabled) {
                            int index;
                            // The range check skips the dispatch when the row-major index of the
                            // selection falls outside layout2, for example with no selection.
                            if ((index = selectedRow * model.getColumnCount() + selectedColumn) >= 0 && index < layout2.size()) {
                                layout2.get(index).dispatchEvent(10);
                            }
                            handled = true;
                        }
                    }
                    break;
            }
        }
        return handled;
    }

    /**
     * Runs the pending-action check before the non-probing move, so an armed action fires on the
     * first repeat.
     */
    public final boolean dispatchKeyRepeated(int key) {
        handleSpecialKey(key);
        return moveSelection(key, false) || super.dispatchKeyRepeated(key);
    }

    public final boolean dispatchKeyReleased(int key) {
        handleSpecialKey(key);
        return super.dispatchKeyReleased(key);
    }

    public final void onAction(int index, Widget oldCell, Widget newCell) {
        dispatchEventTo(index, newCell);
    }

    public final void setColumnGap(int gap) {
        model.setColumnSpacing(gap);
    }

    public final void setRowGap(int gap) {
        model.setRowSpacing(gap);
    }

    public final void setCellSpacing(int spacing) {
        model.setMinRowHeight(spacing);
    }

    /**
     * Returns count copies of value; count 0 gives an empty array.
     */
    public static int[] filledArray(int count, int value) {
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = value;
        }
        return result;
    }

    /**
     * Cycles through values: count 5 with {1, 2} gives 1, 2, 1, 2, 1. values must be non-empty
     * when count is positive, since i % 0 throws.
     */
    public static int[] repeatArray(int count, int[] values) {
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = values[i % values.length];
        }
        return result;
    }

    public final Widget getSelectedCell() {
        if (selectedColumn >= 0 && selectedRow >= 0) {
            return getCell(selectedColumn, selectedRow);
        }
        return null;
    }

    /**
     * The id also goes to layout2, so the inner container carries the same id.
     */
    public final void setId(int id) {
        layout2.setId(id);
        super.setId(id);
    }

    /**
     * Highlights row when z is true and clears the highlight otherwise.
     */
    static void setHotRow(GridTable table, int row, boolean z) {
        table.updateHotSpot(z ? row : -1);
    }

    /**
     * Reapplies the current hot row, so a change to highlightEnabled takes effect and is
     * repainted.
     */
    static void refreshHot(GridTable table) {
        table.updateHotSpot(table.hotRow);
    }
}

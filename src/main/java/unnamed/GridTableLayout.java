/*
 * Container that hands measuring and child placement to the table's model and accepts only
 * CellLayoutData as child layout params, building one where other params are given.
 */
package unnamed;

final class GridTableLayout extends Container {
    private final GridTable table;

    GridTableLayout(GridTable table) {
        this.table = table;
    }

    protected final void onMeasure2(int widthSpec, int heightSpec) {
        table.model.layout(widthSpec, heightSpec);
    }

    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        table.model.placeCells();
    }

    protected final boolean checkLayoutParams(LayoutParams params) {
        return params instanceof CellLayoutData;
    }

    protected final LayoutParams generateDefaultLayoutParams() {
        // Both dimensions default to -1.
        return new CellLayoutData(-1, -1);
    }

    protected final LayoutParams generateLayoutParams(LayoutParams params) {
        // Only the source width and height carry over to the new CellLayoutData.
        return new CellLayoutData(params.width, params.height);
    }
}

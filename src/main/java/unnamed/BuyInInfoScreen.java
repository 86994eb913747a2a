/*
 * Shows a two-row, two-column grid for a buy-in record: the "_bet" and "_limit" labels on the left
 * and, on the right, the stake and minimum buy-in read from the record's detail. Command 7 sends
 * the record id with the "minbuyin" value and leaves the screen open. Command 8 sends sendOp25 for
 * the record and finishes with result 0.
 */
package unnamed;

/**
 * Buy-in information screen.
 */
public final class BuyInInfoScreen extends BaseScreen {

    private Record buyInData;

    public BuyInInfoScreen(Record record) {
        buyInData = record;

        font = ResourceManager.getFont(1);

        GridTable grid = new GridTable(GridTable.filledArray(2, -200), new int[0]);
        grid.setSelectable(true);

        grid.highlightColor = 0;
        // Rows are spaced by twice the font's tallest character height.
        grid.setCellSpacing(font.getMaxCharHeight() << 1);

        grid.addRow(-201);
        addRow(grid, 0, 0, "_bet");
        addRow(grid, 0, 1, GameParamReader.getStake(buyInData.detail).intValue() + "");

        grid.addRow(-201);
        addRow(grid, 1, 0, "_limit");
        addRow(grid, 1, 1, GameParamReader.getMinBuyin(buyInData.detail) + "");

        ScreenFactory.getOrCreateSkin(-11);
        setContents(grid, "_getmoney", 109, -11);

        resetScroll();
        expandHeight();
        setAlign(32);
        setInsets(getLeft(), getTop(), getRight(), getBottom() + 43);
    }

    protected final void onSelect(int rowIndex) {
    }

    private static void addRow(GridTable grid, int row, int col, String labelKey) {
        ColumnLabel label = new ColumnLabel(labelKey);
        // The left column uses align 6 and gets 5-pixel insets; the right column uses align 3.
        label.setAlign(col == 0 ? 6 : 3);
        grid.insertCell(label, col, row);

        if (col == 0) {
            grid.getCell(col, row).setInsets(5, 5, 5, 5);
        }

        // Row parity picks the background: row 0 gets 0x4882A4 and row 1 gets 0x225D7E.
        grid.setCellState(col, row, (row & 1) == 0 ? 0x4882A4 : 0x225D7E);
    }

    public final void onAction(int commandCode, Widget actionView, Widget targetView) {
        switch (commandCode) {
            case 7:
                GameServiceManager.sendIntPairRequest(buyInData.recordId, GameParamReader.getIntField(buyInData.detail, "minbuyin"));
                return;

            case 8:
                GameServiceManager.sendOp25(buyInData.recordId);
                finish(0);
                return;
        }
    }
}

/*
 * Static drawing and widget-padding helpers for TableView and Widget objects, plus an
 * ActionListener that routes two event codes to screens; nothing here holds state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ViewHelper implements ActionListener {
    public static void drawBoard(Graphics g, Rect rect) {
        // Translucency is on only around this frame draw, so later drawing is unaffected.
        GraphicsHelper.setTranslucencyEnabled(true);
        GraphicsHelper.drawFrameRect(g, rect, 0xE0222222, 0xE35B1B);
        GraphicsHelper.setTranslucencyEnabled(false);
    }

    public static void drawAllTiles(final TableView grid) {
        int i;
        // Passes each data row index to fillColumn with the same two colours, then sets every
        // header, and clears the highlight only for bordered models.
        for (i = 0; i < grid.getDataRowCount(); i++) {
            TableView.fillColumn(grid, 0x4882A4, 0x225D7E, i);
        }
        for (i = 0; i < grid.getColumnCount(); i++) {
            grid.setHeaderState(i, 0xDDDDDD);
        }
        if (grid.dataTable.model.getHasBorder()) {
            grid.setHighlightColor(0);
        }
    }

    public static void drawTile(final TableView grid, int col) {
        TableView.fillColumn(grid, 0x4882A4, 0x225D7E, col);
    }

    public static void drawTileShaded(final TableView grid, int row,
            int col) {
        int colorState = ((col & 1) == 0) ? 0x4882A4 : 0x225D7E;
        grid.setCellState(row, col, colorState);
    }

    public final void onAction(int eventCode, Widget sourceControl,
            Widget eventWindow) {
        // Code 2 opens the VIP purchase screen only when the window's result code is 1; code 7
        // opens network window 115; other codes are ignored.
        switch (eventCode) {
            case 2:
                switch (((BaseScreen) eventWindow).resultCode) {
                    case 1:
                        ScreenFactory.showVipPurchase();
                        break;
                }
                break;
            case 7:
                WindowManager.showNetworkWindow(
                        115, null, true);
                break;
        }
    }

    public static Widget applyStyle(Widget w) {
        // Puts getPimVersion() in the one padding slot not copied back, and returns the same
        // widget.
        w.setPadding(w.getLeft(), Preferences.getPimVersion(), w
                .getRight(), w.getBottom());
        return w;
    }

    public static Widget buildLayout(Widget w) {
        return applyStyle(w);
    }

    public static Widget wrapInScroll(Widget w) {
        return applyStyle(w);
    }

    ViewHelper(byte b) {
    }

    public ViewHelper() {
    }


}

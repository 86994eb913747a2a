/*
 * Shows a TournamentData model as a single-row GridTable whose column widths and cells come from a
 * TournamentCellFormatter. getView creates the grid on first use. refresh then places one
 * formatter cell per column into row 0.
 */
package unnamed;

public final class TableView3 {

    public TournamentData model;
    private Widget view;
    private TournamentCellFormatter provider;

    public TableView3(TournamentData model, TournamentCellFormatter provider) {
        this.model = model;
        this.provider = provider;
    }

    public final Widget getView() {
        if (this.view == null) {
            TableView3 table = this;
            this.view = new GridTable(this.provider.getColumnWidths(), new int[]{-201});
            table.view.setAttached(true);
            table.view.setMatchParentHeight(false);
            table.view.setWeight(AppConfig.getListItemHeight());
            ((GridTable)table.view).navigable = false;
            // view is assigned before refresh runs, so refresh's own getView call returns this
            // grid instead of recursing.
            this.refresh();
        }

        return this.view;
    }

    public final void refresh() {
        GridTable grid = (GridTable)this.getView();
        // The column count comes from the width array, so the formatter must supply a cell for
        // every index below that length.
        int columns = this.provider.getColumnWidths().length;

        for (int i = 0; i < columns; ++i) {
            // Each refresh inserts a new cell at row 0 for every column.
            grid.insertCell(this.provider.createCell(this.model, i), i, 0);
        }

    }
}

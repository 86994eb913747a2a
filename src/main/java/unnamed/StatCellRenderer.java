/*
 * Builds the cell for one column of a tournament statistics row. Column 0 shows the request label,
 * column 1 the entry count, and columns 2 and 3 the minimum and maximum from TournamentHelper.
 * Other column indexes get an empty label. Every cell uses font 5 and alignment 6.
 */
package unnamed;

public final class StatCellRenderer {

    public static Widget createStatCell(TournamentData data, TournamentHolder holder, int column) {
        Widget cell = null;
        switch (column) {
            case 0:
                cell = createLabel(holder.request.label);
                break;
            case 1:
                // Shows the current size of holder.entries, read when the cell is built.
                cell = createLabel(String.valueOf(holder.entries.size()));
                break;
            case 2:
                cell = createLabel(String.valueOf(TournamentHelper.getMinValue(data, holder)));
                break;
            case 3:
                cell = createLabel(String.valueOf(TournamentHelper.getMaxValue(data, holder)));
        }

        if (cell == null) {
            cell = createLabel("");
        }

        cell.setAlign(6);
        return cell;
    }

    static ColumnLabel createLabel(String text) {
        ColumnLabel label;
        (label = new ColumnLabel(text)).setTheme(ResourceManager.getFont(5));
        return label;
    }

}

/*
 * Builds one table cell widget for a Record2 row, picking the text by display mode and column
 * index. Each cell is a ColumnLabel themed with the shared labelFont and given alignment 6. A
 * record whose count is non-null is drawn highlighted in every column. Any mode and column pair
 * with no text rule gets an empty label, so callers always receive a widget.
 */
package unnamed;

public final class CellRenderer {

    static GameFont labelFont;

    /**
     * When a record is passed, the label is an ItemLabel that keeps that record; otherwise it is a
     * plain ColumnLabel. Highlighting only overwrites the label's color field.
     */
    static ColumnLabel createLabel(String text, boolean highlighted, Record2 record) {
        ColumnLabel label;
        if (record == null) {
            label = new ColumnLabel(text);
        } else {
            (label = new ItemLabel(record)).setText(text);
        }

        label.setTheme(labelFont);
        if (highlighted) {
            label.color = 8750469;
        }

        return label;
    }

    public static Widget createCell(Record2 record, int column, int row, int mode) {
        Widget cell = null;
        boolean hasCount = record.count != null;
        switch (mode) {
            case 1:
            case 2:
            case 3:
            case 4:
                // Modes 1 to 4 fill only column 0, with the record key, which is also the only
                // cell here that carries the record.
                switch (column) {
                    case 0:
                        cell = createLabel(record.key, hasCount, record);
                        break;
                    default:
                        break;
                }
                break;
            case 5:
            case 6:
            case 7:
                switch (column) {
                    case 0:
                        // Column 0 shows the count when there is one, else a 1-based row number:
                        // row 0 shows "1" and row 4 shows "5".
                        if (hasCount) {
                            cell = createLabel(String.valueOf(record.count), true, record);
                        } else {
                            cell = createLabel(String.valueOf(row + 1), false, record);
                        }
                        break;
                    case 1:
                        cell = createLabel(record.key, hasCount, (Record2)null);
                        break;
                    case 2:
                        cell = createLabel(String.valueOf(record.length), hasCount, (Record2)null);
                        break;
                    case 3:
                        cell = createLabel(record.text, hasCount, (Record2)null);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        // The fallback keeps the highlight, so a counted record's empty cells match its filled
        // ones.
        if (cell == null) {
            cell = createLabel("", hasCount, (Record2)null);
        }

        cell.setAlign(6);
        return cell;
    }

}

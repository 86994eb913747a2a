/*
 * Default layout for the table list. It supplies six column widths, header labels, a widget for
 * each row cell and text summaries of a Record, and CommandTableLayout overrides it to change the
 * columns. Cell contents come from the record's detail group through GameParamReader. Columns 0
 * and 5 are sprites from image set 32, whose width also sets charWidth. findInsertIndex works on
 * its own, giving the position at which a record keeps a Vector of records in sorted order.
 */
package unnamed;

import java.util.Vector;

public class TableLayout2 {
    /**
     * Width of the image-set-32 tile sheet; used as the width of the icon and status columns.
     */
    public int charWidth;
    /**
     * One entry per column of the six-column layout, all zero.
     */
    int[] leftPads;
    private TileSheet font;
    int[] rightPads;

    public TableLayout2() {
        leftPads = new int[]{0, 0, 0, 0, 0, 0};
        rightPads = new int[]{0, 0, 0, 0, 0, 0};
        font = ResourceManager.getImageSet(32);
        charWidth = font.getWidth();
    }

    public int[] columnWidths() {
        // Columns are access icon, title, rating or bet, time, players and status. The outer two
        // use charWidth so the sprites fit.
        return new int[]{charWidth, -20, -200, -200, -201, charWidth};
    }

    /**
     * Every entry gets -201, the value the default layout gives column 4.
     */
    public static int[] newFilledArray(int size) {
        int[] widths = new int[size];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = -201;
        }
        return widths;
    }

    public static ColumnLabel createLabel(GameFont font, String message) {
        ColumnLabel label = new ColumnLabel(message);
        label.setTheme(font);
        return label;
    }

    /**
     * Columns 0 and 5 and any index outside 1–4 have no header and return null.
     */
    public Widget createHeader(int column) {
        GameFont font = ResourceManager.getFont(0);

        switch (column) {
            case 1:
                return createLabel(font, "_owner");
            case 2:
                if (TableManager.isRealMoneyGame()) {
                    return createLabel(font, "_bet");
                }
                return createLabel(font, "_rating");
            case 3:
                return createLabel(font, "_time");
            case 4:
                return createLabel(font, "_players");
            default:
                return null;
        }
    }

    /**
     * Only players with a non-empty name count. A name equal to the table's subtitle is bracketed,
     * then the count and owner are added. Example: subtitle "A", player A with count 3 and player
     * B owned by C give "_players: [A] 3 B (C)". With no named players the result is "_empty".
     */
    protected static String describePlayers(Record table) {
        StringBuffer result = new StringBuffer();
        int playersTotal = 0;
        for (int i = 0; i < table.cells.length; i++) {
            Meta player = table.cells[i].meta;
            if (player != null && player.name != null && player.name.length() > 0) {
                if (player.name.equals(table.subtitle)) {
                    result.append('[');
                    result.append(player.name);
                    result.append(']');
                } else {
                    result.append(player.name);
                }

                if (player.count != null) {
                    result.append(' ');
                    result.append(player.count);
                }

                appendOwner(result, player);
                result.append(" ");
                playersTotal += 1;
            }
        }

        if (playersTotal == 0) {
            return "_empty";
        }
        return "_players: " + result.toString().trim();
    }

    /**
     * Unlike describePlayers, names get no brackets or counts; minplayers is appended when
     * present.
     */
    public String describeTable(Record table) {
        StringBuffer text = new StringBuffer();
        StringBuffer players = new StringBuffer();
        int playersTotal = 0;
        for (int i = 0; i < table.cells.length; i++) {
            Meta player = table.cells[i].meta;
            if (player != null && player.name != null && player.name.length() > 0) {
                players.append(player.name);
                appendOwner(players, player);
                players.append(" ");
                playersTotal += 1;
            }
        }

        if (playersTotal == 0) {
            text.append("_empty");
        } else {
            text.append("_players: ");
            text.append(players.toString().trim());
        }

        Integer minPlayers = GameParamReader.getIntParam(table.detail, "minplayers");
        if (minPlayers != null) {
            text.append("; _minplayers: " + minPlayers);
        }

        return text.toString();
    }

    /**
     * A null or empty owner adds nothing.
     */
    private static void appendOwner(StringBuffer builder, Meta player) {
        if (player.owner != null && player.owner.length() > 0) {
            builder.append(" (");
            builder.append(player.owner);
            builder.append(')');
        }
    }

    /**
     * Columns outside 0–5 return the empty label.
     */
    public Widget createCell(Record table, int column) {
        String value = "";
        Group info = table.detail;
        ColumnLabel label = new ColumnLabel((byte) 0);
        label.setTheme(ResourceManager.getFont(1));
        label.setAlign(6);

        switch (column) {
            case 0:
                AnimatedSprite iconWidget = new AnimatedSprite(this.font);
                iconWidget.setAlign(6);
                iconWidget.setFrame(0);
                // Frame 0 is the default. "protected" selects frame 2 and "invited" frame 1; a
                // missing or other access value keeps frame 0.
                String acessLevel = GameParamReader.getStringParam(info, "access");
                if (acessLevel != null) {
                    if (acessLevel.equals("protected")) {
                        iconWidget.setFrame(2);
                    } else if (acessLevel.equals("invited")) {
                        iconWidget.setFrame(1);
                    }
                }
                return iconWidget;
            case 1:
                // The title replaces the single-line label with a MultiLineLabel using the same
                // font and alignment.
                label = new MultiLineLabel();
                label.setTheme(ResourceManager.getFont(1));
                label.setAlign(6);
                label.setText(table.title);
                break;
            case 2:
                String type = GameParamReader.getType(info);
                if (type.equals("rating")) {
                    // A missing minrating or stake shows "ERROR". An unknown type leaves the cell
                    // empty.
                    Integer minRating = GameParamReader.getIntField(info, "minrating");
                    if (minRating != null) {
                        value = String.valueOf(minRating.intValue());
                    } else {
                        value = "ERROR";
                    }
                } else if (type.equals("jagmoney") || type.equals("chips")) {
                    Integer stake = GameParamReader.getIntField(info, "stake");
                    if (stake != null) {
                        value = String.valueOf(stake.intValue());
                    } else {
                        value = "ERROR";
                    }
                } else if (type.equals("ordinary")) {
                    value = "-";
                }

                label.setText(value);
                break;
            case 3:
                label.setText(GameParamReader.getTimeLeftText(info));
                break;
            case 4:
                label.setText((table.width.intValue() - table.height.intValue()) + "/" + table.width);
                break;
            case 5:
                AnimatedSprite stub = new AnimatedSprite(this.font);
                stub.setAlign(6);
                // Enabled tables show frame 3, others frame 4.
                if (table.enabled) {
                    stub.setFrame(3);
                } else {
                    stub.setFrame(4);
                }
                return stub;
        }

        return label;
    }

    // ordering: stake, then width, then width minus height
    public static int findInsertIndex(Vector tables, Record table) {
        int last = tables.size();
        int index = 0;
        Integer stake = GameParamReader.getIntField(table.detail, "stake");
        if (stake != null) {
            int _stake = stake.intValue();
            boolean found = false;
            for (int i = 0; i < last; i++) {
                // When the new record has a stake, every listed record must have one too, since
                // its value is unboxed without a null check.
                int x = GameParamReader.getIntField(((Record) tables.elementAt(i)).detail, "stake").intValue();
                if (!found && x == _stake) {
                    index = i;
                    found = true;
                }
                if (x > _stake) {
                    // Setting last also ends the loop because the loop condition re-reads last, so
                    // last stays at the first larger stake.
                    last = i;
                }
            }
            if (!found) {
                return last;
            }
        }
        int _width = table.width.intValue();
        boolean found = false;
        for (int i = index; i < last; i++) {
            int x = ((Record) tables.elementAt(i)).width.intValue();
            if (!found && x == _width) {
                index = i;
                found = true;
            }
            if (x > _width) {
                last = i;
            }
        }
        if (!found) {
            return last;
        }
        // This last stage looks for no equal value: it stops before the first record with a larger
        // difference, so a new record goes after any equal ones.
        int seats = _width - table.height.intValue();
        for (int i = index; i < last; i++) {
            Record tbl = (Record) tables.elementAt(i);
            if ((tbl.width.intValue() - tbl.height.intValue()) > seats) {
                last = i;
            }
        }
        return last;
    }
}

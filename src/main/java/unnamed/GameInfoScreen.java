/*
 * Builds a three-tab game information screen from the shared game logic: a properties page of
 * table details, a conversions page built through a MenuBuilder, and a results grid of per-seat
 * scores. The constructor stores the logic and calls buildScreen once, which copies the logic's
 * table state into the table field before any tab is built, because the results tab reads it. Each
 * score cell is turned into a glyph string by formatRating and formatNumber from flag bits.
 * onAction sends a request for the change button on the conversions tab and finishes the screen
 * with code 0 on command 8.
 */
package unnamed;

public final class GameInfoScreen extends BaseScreen {
    // The model
    private Table2 table;

    /**
     * Results grid, created only when table is non-null and then registered as a focus listener of
     * this screen.
     */
    private TableView tableResult;
    /**
     * Holds the tabs in the order properties, conversions, results; focusFirst relies on that
     * order.
     */
    private TabState tabControl;

    private MidletGameLogic logic;

    public GameInfoScreen(MidletGameLogic midletGameLogic) {
        this.logic = midletGameLogic;
        buildScreen();
    }

    /** Builds the full game info screen */
    public final void buildScreen() {
        TableState state = this.logic.tableState;
        // Must be set before buildResultTable runs below, since that method reads this field.
        table = state != null ? state.table : null;
        // This font also sets the properties row spacing and the score cell heights.
        font = ResourceManager.getFont(6);
        ScreenFactory.getOrCreateSkin(-14);
        this.tabControl = new TabState();
        this.tabControl.setMatchParent(true);
        this.tabControl.setActionListener(this);

        // properties
        ColumnLabel label = new ColumnLabel("_gameprops");
        label.setTheme(ResourceManager.getFont(0));
        this.tabControl.addTab(this.buildPropertiesPage(), label);

        // conversions
        final MenuBuilder helper = new MenuBuilder(this);
        label = new ColumnLabel("_gamecnvts");
        label.setTheme(ResourceManager.getFont(0));
        final TabState tabs = this.tabControl;
        final MenuBuilder ml = helper;
        GridTable g = new GridTable(new int[] {-200}, new int[0]);
        MenuBuilder menuBuilder = ml;
        // This local Table from TableManager shadows the Table2 field; the form lists tournament
        // entries from the table detail, or the seated players otherwise.
        Table table = TableManager.getCurrentTable();
        if (table.isTournament()) {
            menuBuilder.items = MenuBuilder.collectEntries(table.tableInfo.detail);
        } else {
            menuBuilder.items = table.getSeatedPlayers();
        }
        g.addRow(-200);
        // Unregisters any earlier header before replacing it, so the owner does not keep listening
        // through a stale form.
        if (ml.header != null) {
            ml.owner.removeFocusListener((EventFilter) ml.header);
        }
        ml.header = ml.buildForm();
        ml.owner.addFocusListener((EventFilter) ml.header);
        ml.header.enableFocus();
        g.insertCell(ml.header, 0, 0);
        table = TableManager.getCurrentTable();
        // The change button appears only for a tournament table whose subtitle, shown as owner on
        // the properties page, equals the user's nick, and only while no game is running; its id 1
        // is what onAction checks.
        if (table.isTournament() && UserProperties.getNick().equals(table.tableInfo.subtitle) && !table.isGameRunning()) {
            Widget button = ScreenFactory.createButton("_change", -2, -2);
            button.setAlign(0x1);
            button.setId(1);
            g.addRow(-201);
            g.insertCell(button, 0, 1);
        }
        g.setMatchParent(true);
        tabs.addTab(g, label);

        // results
        label = new ColumnLabel("_gameres");
        label.setTheme(ResourceManager.getFont(0));
        this.tabControl.addTab(this.buildResultTable(), label);
        this.addFocusListener((EventFilter) this.tabControl);
        this.setContentsWithTitle(this.tabControl, null, 800, -14, false);
    }

    public final void focusFirst() {
        // Index 1 is the conversions tab, the second one added in buildScreen.
        this.tabControl.setSelectedIndex(1);
    }

    public final void onAction(int commandId, Widget source, Widget act) {
        switch (commandId) {
            case 1:
                // Only the change button, given id 1 in buildScreen, sends the request, passing
                // the current table's detail group.
                if (act.getId() == 1/*CHANGE*/) {
                    GameServiceManager.sendSeRequest15(new Integer(14), TableManager.getCurrentTable().tableInfo.detail);
                }
                break;
            case 8:
                finish(0);
                break;
            default:
                break;
        }
    }

    /** Builds the properties page */
    private Widget buildPropertiesPage() {
        // Two columns, labels and values; each row is added with addHeaderRow followed by one cell
        // in column 0 and one in column 1.
        TableView baseTable = new TableView(new int[] {-40, -60}, new int[0]);
        baseTable.enableSelection();
        baseTable.setHighlightColor(0);
        baseTable.setCellSpacing(this.font.getMaxCharHeight() * 2);
        // row holds the index of the last filled row; without table info it starts at -1 so the
        // first ++row below still lands on row 0.
        int row = 0;
        if (((Table) this.logic).tableInfo != null) {
        baseTable.addHeaderRow();
        addRow(baseTable, row, 0, "_tableid");
        addRow(baseTable, row, 1, (((Table) this.logic).tableInfo.recordId).toString());
        baseTable.addHeaderRow();
        addRow(baseTable, ++row, 0, "_tablename");
        addRow(baseTable, row, 1, ((Table) this.logic).tableInfo.title);
        baseTable.addHeaderRow();
        addRow(baseTable, ++row, 0, "_owner");
        addRow(baseTable, row, 1, ((Table) this.logic).tableInfo.subtitle);
        } else row = -1;
        // Without table info the type stays _single and group stays null, so neither the stake nor
        // the rating branch below matches.
        String gameType = "_single";
        Group group = null;
        if (((Table) this.logic).tableInfo != null) {
            group = ((Table) this.logic).tableInfo.detail;
            gameType = GameParamReader.getType(group);
        }
        baseTable.addHeaderRow();
        addRow(baseTable, ++row, 0, "_gametype");
        String gametype = gameType;
        String gameTypeStr = gametype;
        // Known types map to their localized keys; any other type string is shown as it is.
        if (gametype.equals("chips")) {
            gameTypeStr = "_gtchips";
        } else if (gameType.equals("jagmoney")) {
            gameTypeStr = "_gtjm";
        } else if (gameType.equals("rating")) {
            gameTypeStr = "_gtrat";
        } else if (gameType.equals("ordinary")) {
            gameTypeStr = "_gtord";
        } else if (gameType.equals("command")) {
            gameTypeStr = "_gtteam";
        }
        addRow(baseTable, row, 1, gameTypeStr);
        if (gameType.equals("jagmoney") || gameType.equals("chips")) {
            baseTable.addHeaderRow();
            addRow(baseTable, ++row, 0, "_bid");
            addRow(baseTable, row, 1, "" + GameParamReader.getStake(group));
        } else if (gameType.equals("rating")) {
            // For rating games, one row per place with non-empty text; places with empty text are
            // skipped and take no row.
            for (int j = 0; j < this.logic.places.size(); j++) {
                SpectatorSeat seat = (SpectatorSeat) this.logic.places.elementAt(j);
                if (seat.text.length() > 0) {
                    baseTable.addHeaderRow();
                    addRow(baseTable, ++row, 0, seat.text);
                    addRow(baseTable, row, 1, "R 1600");
                }
            }
        }
        // A value of -1 for the party id or the table limit leaves that row out.
        if (this.logic.partyId != -1) {
            baseTable.addHeaderRow();
            addRow(baseTable, ++row, 0, "_curpid");
            addRow(baseTable, row, 1, this.logic.partyId + "");
        }
        if (this.logic.getTableLimit() != -1) {
            baseTable.addHeaderRow();
            addRow(baseTable, ++row, 0, "_prevparty");
            addRow(baseTable, row, 1, this.logic.getTableLimit() + "");
        }
        return baseTable;
    }

    /** Adds row */
    private static void addRow(TableView table, int row, int col, String text) {
        // The label column gets a padding of 5 on every side and a different alignment from the
        // value column; every cell is then shaded through ViewHelper.
        MultiLineLabel label = new MultiLineLabel(text);
        label.setTheme(ResourceManager.getFont(1));
        label.setAlign(col == 0 ? 0x6 : 0x3);
        table.insertCell(label, col, row);
        if (col == 0) {
            table.getCellAt(col, row).setPadding(5, 5, 5, 5);
        }
        ViewHelper.drawTileShaded(table, col, row);
    }

    protected final void onIndexChanged(int index) {
    }

    /** Builds result table in component form */
    private Widget buildResultTable() {
        // Without a score model the tab is a single placeholder label instead of a grid.
        if (this.table == null) {
            ColumnLabel label = new ColumnLabel("_nogameres");
            label.setAlign(0x11);
            return label;
        }
        // Needs at least one seat, and every seat must hold at least as many scores as seat 0,
        // each a Long, because the row count comes from seat 0 alone.
        int _players = this.table.seatCount();
        Player2 firstSeat = this.table.getSeat(0);
        int[] columns = new int[_players];
        int[] rows = new int[firstSeat.getScores().size()];
        // Each column gets an equal share of -100 and the last is then set to -200; with 4 players
        // the widths are -25, -25, -25, -200.
        for (int i = 0; i < columns.length; i++) {
            columns[i] = -100 / _players;
        }
        columns[_players - 1] = -200;
        // Two-player cells take one line, larger tables two lines because formatRating adds a line
        // break when there are more than two players; 2 is added in both cases.
        int rowHeight = _players == 2 ? this.font.getMaxCharHeight() + 2 : this.font.getMaxCharHeight() * 2 + 2;
        for (int i = 0; i < rows.length; i++) {
            rows[i] = rowHeight;
        }
        this.tableResult = new TableView(columns, rows);
        this.tableResult.enableSelection();
        this.tableResult.setHighlightColor(0);
        // Column headers carry the seat names in seat order, matching the column index used for
        // the score cells below.
        for (int col = 0; col < columns.length; col++) {
            String name = this.table.getSeat(col).name;
            ColumnLabel label = new ColumnLabel(name);
            label.setAlign(0x3);
            label.setTheme(ResourceManager.getFont(0));
            this.tableResult.getHeaderCell(col).setPadding(1, 5, 1, 5);
            this.tableResult.setColumnCells(label, col);
        }
        // add cells
        for (int row = 0; row < firstSeat.getScores().size(); row++) {
            for (int col = 0; col < _players; col++) {
                // The row index is the score index, so row r shows score r of every seat.
                long flags = ((Long) this.table.getSeat(col).getScores().elementAt(row)).longValue();
                MultiLineLabel label = new MultiLineLabel(formatRating(flags, _players), this.font, true);
                label.setAlign(0x6);
                this.tableResult.insertCell(label, col, row);
            }
        }
        ViewHelper.drawAllTiles(this.tableResult);
        this.addFocusListener((EventFilter) this.tableResult);
        this.tableResult.enableFocus();
        return this.tableResult;
    }

    /** Formats one score cell with its status marks */
    private static String formatRating(long flags, int _players) {
        // For two players the text starts with a prefix chosen by the extra flag and is padded
        // with E to seven characters; a plain score of 5 gives E, then E and formatNumber's E5, so
        // EEE5, padded to EEE5EEE.
        String buf = "";
        if (_players == 2) buf = buf + (BitOps.hasExtraFlag(flags) ? ":" : "E");
        // The bonus and split bet markers replace the number entirely.
        if (BitOps.hasBonusFlag(flags)) {
            buf = buf + "EE%E";
        } else if (BitOps.isSplitBetFlag(flags)) {
            buf = buf + "EE*E";
        } else {
            buf = buf + 'E' + formatNumber(flags);
        }
        // With more than two players the extra-flag mark moves to a second line instead of the
        // prefix, which is why buildResultTable doubles the row height.
        if (_players > 2) {
            buf = buf + "\n";
            buf = buf + (BitOps.hasExtraFlag(flags) ? ":E" : "EE");
        } else {
            while (buf.length() < 7) {
                buf = buf + 'E';
            }
        }
        // status flags
        buf = buf + (BitOps.hasHalfBetFlag(flags) ? "," : "");
        buf = buf + (BitOps.hasMarkedFlag(flags) ? "." : "");
        buf = buf + (BitOps.hasSkipFlag(flags) ? "/" : "");
        buf = buf + (BitOps.hasPenaltyFlag(flags) ? ")" : "");
        buf = buf + (BitOps.isRevealed(flags) ? "&" : "");
        buf = buf + (BitOps.isTransferred(flags) ? "'" : "");
        buf = buf + (BitOps.isHeld(flags) ? "(" : "");
        return buf;
    }

    /** Formats integer value */
    private static String formatNumber(long flags) {
        int number = BitOps.toInt(flags);
        String value = String.valueOf(number);
        StringBuffer buffer = new StringBuffer(value.length());
        // Non-negative values get a leading E; negative ones keep their minus sign instead.
        if (!value.startsWith("-")) buffer.append('E');
        // Negative values are always below 880, so the digit loop only ever sees digits 0 to 9.
        if (number < 880) {
            buffer.append(value);
        } else {
            // values from 880 up shift each digit to another glyph range
            for (int i = 0; i < value.length(); i++) {
                // Each digit d becomes the character with code 59 + d, so 912 becomes the
                // characters with codes 68, 60 and 61.
                buffer.append((char) (59 + value.charAt(i) - '0'));
            }
        }
        return buffer.toString();
    }

}

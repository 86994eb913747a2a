/*
 * Shows a friend group's games in a two-column table of caption and table title, with a refresh
 * button below it, and lets the user join a selected game. setGames sorts the array with
 * PriorityGameComparator, so records that isSpecialGame accepts come first, and row i always shows
 * games[i]. refreshGames swaps the array and rebuilds the whole list under the FrameManager lock.
 * onAction reads the selected index against that same array.
 */
package unnamed;

public final class FriendGamesListScreen extends BaseScreen {
    private Record[] games;
    private String groupName;
    /**
     * Field initializers run before the constructor body, so the comparator already exists when
     * the constructor calls setGames.
     */
    private Comparator comparator = new PriorityGameComparator(this);

    public FriendGamesListScreen(Record[] games, String groupName) {
        setGames(games);
        this.groupName = groupName;
        ScreenFactory.getOrCreateSkin(-11);
        super.setupScreen(buildList(), "_friendgameslist", 118, -11, false);
    }

    private static ColumnLabel makeLabel(String caption, GameFont theme, int align) {
        ColumnLabel label = new ColumnLabel(caption);
        label.setTheme(theme);
        label.setAlign(align);
        return label;
    }

    private Widget buildList() {
        // The outer grid has one column and two rows: the game table on top and the refresh button
        // below.
        int[] rows = new int[]{-200};
        GridTable outer = new GridTable(rows, new int[]{-200, -201});
        outer.navigable = false;

        int[] cols = new int[]{-200, -201};
        // There is one row entry per game, so the table is sized from the already sorted array.
        int[] rowTypes = GridTable.filledArray(this.games.length, -201);
        TableView table = new TableView(cols, rowTypes);
        table.lockHorizontal();
        table.setLocked(false);
        table.enableRowSeparators();
        table.setActive3(true);
        table.markDataDirty();
        table.setCellSpacing(AppConfig.getListItemHeight());
        table.enableFocus();
        table.enableColumnSeparators();
        table.setActionListener(this);

        GameFont themeBold = ResourceManager.getFont(0);
        GameFont themeNormal = ResourceManager.getFont(1);
        ColumnLabel label = makeLabel("_game", themeBold, 2 | 4);
        table.setColumnCells(label, 0);
        table.setCellBorder(0, AppConfig.getCellSize(), 1, 1, 1);

        label = makeLabel("_table", themeBold, 2 | 1);
        table.setColumnCells(label, 1);
        ViewHelper.drawAllTiles(table);

        for (int i = 0; i < this.games.length; i++) {
            Record rec = this.games[i];
            // The first cell of each row gets its row index as id. The second cell gets the
            // record's recordId.
            ColumnLabel label1 = makeLabel(rec.caption, themeNormal, 2);
            table.insertCell(label1, 0, i);
            table.getCellAt(0, i).setId(i);
            table.setCellBounds(0, i, AppConfig.getCellSize(), 1, 1, 1);

            ColumnLabel label2 = makeLabel("" + rec.title, themeNormal, 2 | 1);
            label2.setId(rec.recordId);
            table.insertCell(label2, 1, i);

            // Games that cannot be joined are greyed out.
            if (!isSpecialGame(rec)) {
                TableView.fillColumn(table, 5460819, 5460819, i);
            }
        }

        Button btnRefresh = ScreenFactory.createButton("_rfrsh", -2, 3);
        outer.insertCell(table, 0, 0);
        outer.insertCell(btnRefresh, 0, 1);
        return outer;
    }

    static boolean isSpecialGame(Record rec) {
        // A record counts as joinable only when its rowCount is 14. The greying, the sort order
        // and the join check all use this test.
        if (rec.rowCount.intValue() == 14) {
            return true;
        }
        return false;
    }

    protected final void onSelect(int selected) {
    }

    public final void onAction(int cmd, Widget selected, Widget sender) {
        FriendGamesListScreen self = this;
        // Command 8 closes the screen with result 0. Commands 7, 10 and 1 act on the selection. An
        // index inside the array either joins the game or shows a dialog naming it. An index of -2
        // sends groupName through sendOp61.
        if (cmd == 8) {
            finish(0);
        } else if (cmd == 7 || cmd == 10 || cmd == 1) {
            int idx;
            if ((idx = getSelectedIndex()) >= 0 && idx < self.games.length) {
                Record rec = self.games[idx];
                if (isSpecialGame(rec)) {
                    TableManager.onTableJoin(rec);
                } else {
                    String msg = AppUtils.fillPlaceholders("_cantjoindeffgame", new String[]{rec.caption});
                    WindowManager.createMessageDialog("_info", msg, null);
                }
            } else if (idx == -2) {
                GameServiceManager.sendOp61(self.groupName);
            }
        }
    }

    public final void refreshGames(Record[] games) {
        Object lock;
        // The array and the rebuilt content are swapped while the frame lock is held, so other
        // code that holds the lock never sees the two out of step.
        synchronized (lock = FrameManager.getLock()) {
            setGames(games);
            setContent(buildList());
        }
    }

    final void setGames(Record[] games) {
        // The stored array is the same one passed to the sort, so the order the sort leaves is the
        // order in which rows are built.
        this.games = games;
        MiscUtil.sort(games, this.comparator);
    }
}

/*
 * Lists the player's games in a four-column table, with a scrolling status label underneath.
 * setActive(true) rebuilds the table and the games vector from TableManager, one flagged TableInfo
 * per row. It then requests more entries over the network when connected. onGamesReceived appends
 * entries that are not already local tables. onAction uses each cell's id as the row index into
 * games: it either switches to a local table or sends op 37 for a remote entry.
 */
package unnamed;

import java.util.Vector;

public final class MyGamesListScreen
    extends BaseScreen
{
    private TableView gamesList = null;
    private MarqueeLabel    statusLabel;

    private Vector games;

    private Widget gridLayout;

    private PlayerRowFactory rowFactory;

    public MyGamesListScreen( int screenWidth, int screenHeight )
    {
        super( 352, 373, null );
        theme = ResourceManager.getFont( 0 );

        rowFactory = new CompactRowFactory(theme);

        // insertCell takes column then row, so the status label sits at column 0, row 1, below the
        // table added later at row 0.
        statusLabel = new MarqueeLabel("");
        // Create appropriate layout for that screen.
        GridTable layout = new GridTable
            (
              new int[] { -200 },
              new int[] { -200, -201 }
            );
        layout.insertCell( statusLabel, 0, 1 );
        gridLayout = layout;

        // Call screen's initializer.
        ScreenFactory.getOrCreateSkin( -11 );

        initScreen( gridLayout, "_mygames", 106,
                    -11, true );
    }

    public final void onAction(int  action,  Widget sender, Widget context )
    {
        // The base class handles the action before this screen's own cases run.
        super.onAction( action, sender, context );
        Table.logInfo( "MyGamesListScreen.onAction(" + action + ")" );

        switch( action )
        {
          // Action 7 moves focus back one widget and then forward one.
          case 7: {
            FrameManager.focusPrevious();
            FrameManager.focusNext();
            return;
          }
            case 8:
              WindowManager.destroyWindowById(getId(), true);
              return;
          // The context id is the row index set in setActive, so it indexes games directly to
          // build the status text.
          case 11: {

              String text = PlayerRowFactory.describePlayers((TableInfo) games.elementAt(context.getId()));
              statusLabel.setText(text);

              return;
          }
            case 10:
            {

                int index = context.getId();

                Table.logInfo( "pressedIndex = " + index );

                {
                    TableInfo tableInfo = (TableInfo) games.elementAt(index);
                    Table.logInfo("Selected item: " + tableInfo);

                    Table.logInfo("All items:");
                    // Dumps every entry to the log before acting on the selection.
                    for (int i = 0; i < games.size(); i++ ) {
                        Table.logInfo("[" + i + "]:");
                        Table.logInfo(games.elementAt(i).toString());
                    }

                    boolean flagged = tableInfo.flagged;
                    // Rows built in setActive are flagged and refer to local tables; unflagged
                    // entries are handled by sending op 37 with their timeStamp.
                    if  (flagged) {
                        Table table = TableManager.getTableAt(context.getId());
                        // A missing table aborts the action before this window is closed.
                        if (table == null) return;

                        WindowManager.destroyWindowById(getId(), false);

                        Table.logInfo( "switch to table " + table );
                        // setCurrentGame takes the table's position in getTables, not the row id.
                        TableManager.setCurrentGame(TableManager.getTables().indexOf(table));

                        WindowManager.showWindowById(TableManager.getCurrentTableCode(), true, 16,false);
                        // selectedGameType is filled only when it has not already been set.
                        if (TableManager.selectedGameType == null) {
                            TableManager.selectedGameType = table.getCurrencyName();

                        }
                    } else {
                        GameServiceManager.sendOp37(tableInfo.timeStamp);
                        return;

                    }
                }
            }
        }
    }

    /**
     * Keeps only results whose count matches no existing table's recordId; results with a null
     * count are always kept. For example, with local recordIds 5 and 9, results with counts 5,
     * null and 7 leave null and 7. The games vector and gamesList are only created in
     * setActive(true), so that must run first.
     */
    public final void onGamesReceived(Backup[] result) {
        final Vector rows = new Vector();

        for (int i = 0; i < result.length; i ++) {
            boolean indexExists = false;

            // Have we already created that table?
            for (int j = 0; j < TableManager.getTables().size(); j++) {
                // The int recordId is widened to long before being compared with count.
                if (result[i].count != null && ((Table) TableManager.getTables().elementAt(j)).tableInfo.recordId.intValue() == result[i].count.longValue()) {
                    indexExists = true;
                    break;
                }
            }

            if (indexExists) {
                Table.logInfo("Skipping existing table with index " + i);
            }
            else {
                rows.addElement(result[i]);
            }
        }

        Backup[] uniqueGames = new Backup[rows.size()];
        for (int i = 0; i < uniqueGames.length; i++) {
            uniqueGames[i] = (Backup) rows.elementAt(i);
        }

        Backup[] rows1 = uniqueGames;

        for (int i = 0; i < rows1.length; i++) {
            rowFactory.addRow(games, gamesList, rows1[i]);
        }

        ViewHelper.drawAllTiles(gamesList);
        // Clears the "_loading" text set when the request was sent.
        statusLabel.setText("");
    }

    protected final void onSoftKey( int key )
    {
    }

    /**
     * Each activation discards and rebuilds the table, so rows always match the current
     * TableManager contents.
     */
    public final void setActive(boolean active)
    {
        super.setActive(active);
        if (!active) return;

        try {
            MyGamesListScreen self = this;
            // A fresh vector keeps the games indexes aligned with the rebuilt table rows.
            self.games = new Vector();

            int columnWidths[] = {
                -50,
                -200,
                -200,
                -201
                        };

            // Create row widgets according to next id.
            int[] rows = PlayerRowFactory.newFilledArray(TableManager.getTables().size());
            TableView gamesTable = new TableView(columnWidths, rows);
            gamesTable.lockHorizontal();
            gamesTable.setLocked(true);
            gamesTable.setCellSpacing(AppConfig.getListItemHeight());
            gamesTable.enableColumnSeparators();
            gamesTable.setHighlightColor( -15713960 );

            PlayerRowFactory factory = self.rowFactory;
            TableView table = gamesTable;
            PlayerRowFactory rows23 = factory;
            // Header cells for the four columns all use the row factory's font.
            ColumnLabel widget = new ColumnLabel("_participants" );
            widget.setTheme(rows23.font);
            table.setColumnCells(widget, 0);
            ColumnLabel widget2 = new ColumnLabel("_bet" );
            widget2.setTheme(rows23.font);
            table.setColumnCells(widget2, 1);
            ColumnLabel widget3 = new ColumnLabel("_time" );
            widget3.setTheme(rows23.font);
            table.setColumnCells(widget3, 2);
            ColumnLabel widget4 = new ColumnLabel("_players" );
            widget4.setTheme(rows23.font);
            table.setColumnCells(widget4, 3);
            // This screen receives the table's actions, including 10 and 11 handled in onAction.
            gamesTable.setActionListener(self);

            for (int i = 0; i < gamesTable.getDataRowCount(); i ++) {
                TableInfo tableInfo = new TableInfo();
                tableInfo.flagged = true;
                tableInfo.log = TableManager.getTableAt(i);
                self.games.addElement(tableInfo);

                for (int j = 0; j < gamesTable.getColumnCount(); j++) {
                    int row = i;
                    int col = j;
                    MyGamesListScreen screen = self;
                    Table table2 = TableManager.getTableAt(row);
                    Widget cell3 = screen.rowFactory.createCell(table2, col);
                    // The row index stored as the cell id is what onAction later reads back as
                    // context.getId().
                    cell3.setId(row);
                    cell3.setTheme(screen.theme);
                    gamesTable.insertCell(cell3, j, i);
                }
            }
            ViewHelper.drawAllTiles(gamesTable);

            gamesTable.setMatchParent( true );
            gamesTable.markDataDirty();
            gamesTable.setActive3( true );

            self.gamesList = gamesTable;
            ((GridTable) self.gridLayout).insertCell(self.gamesList, 0, 0);

            // The default selection is the current table's position, or -1 when it is not in the
            // list.
            self.defaultItemId = TableManager.getTables().indexOf(TableManager.getCurrentTable());

            // Remote games are requested only while connected; otherwise only local tables are
            // listed.
            if (NetworkManager.isConnected()) {
                self.statusLabel.setText("_loading");

                GameServiceManager.sendOp35();
            }
        } catch (Throwable e) {
            // Any failure during the build is logged and printed, leaving the screen with whatever
            // was built so far.
            Table.logError( "MyGamesListScreen.onShow(): " + e.toString() );
            e.printStackTrace();
        }
    }
}

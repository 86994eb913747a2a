/*
 * Shows the list of game tables for the selected game type, with a tab bar, a header that shows
 * the loading status, create-table and filter buttons, and two checkboxes that hide full or empty
 * tables. setActive rebuilds the layout when the selected game type changes, clears the local
 * table list and asks the game service for a fresh list. The tables that come back go through
 * onTablesLoaded. Later server events change those same Record objects in the shared tables vector
 * and then redraw their rows in the TableList view. Digit keys 1 to 4 press the matching buttons.
 * Once extendUnsubscribeTimeout starts a countdown, processEvent drops the subscription after 60
 * seconds unless the screen is shown again first.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TableListScreen
    extends BaseScreen
{
    /**
     * One column and five rows: row 0 holds the tab bar, row 1 the table view, row 2 the header
     * label, row 3 the create/filter buttons and row 4 the filter checkboxes.
     */
    private GridTable        layout = null;
    private Button           filterPanel = null;
    private Button           createTablePanel = null;
    private MarqueeLabel     headerLabel;
    private CheckBox         showFullItem;
    private CheckBox         showEmptyItem;
    private Button           showFullPanel = null;
    private Button           showEmptyPanel = null;
    /**
     * Records shown by the list, owned by this screen; null means no list has been requested since
     * the last release, and setActive uses that to decide whether to send a new request.
     */
    private Vector           tables = null;
    private TableList tableListView;
    private Widget           tabSelector = null;
    /**
     * Milliseconds left before the table events subscription is dropped; zero or below means no
     * countdown is running, and -1 is the reset value.
     */
    private int              unsubscribeCountdown = -1;

    /* Game type of this table list screen */
    private String gameType = "";

    public TableListScreen( int screenWidth, int screenHeight )
    {
        super( 352, 373, null );
        theme = ResourceManager.getFont( 0 );

        GameFont headerFont = ResourceManager.getFont(2);

        layout = new GridTable
            (
              /* columnWidths */
              new int[] { -200 },
              /* rowHeights */
              new int[] { -201, -200,
                          -201,
                          -201, -201,
                          }
            );
        layout.setMatchParent(true);
        // Rows 0, 1 and 3 are filled later by setActive, because their content depends on the
        // selected game type.
        layout.setCellState(0, 0, 0);

        Container buttons = createTableContainer();
        buttons.setMatchParentHeight(false);

        /* Create filter panels. */
        showFullPanel = createFilterPanel( 1, 3,
                                           GraphicsHelper.hideIfPointerEvents("3.") + "_showfull" );
        // The cast relies on the button's single child being the checkbox that createFilterPanel
        // passed to setContentLayout.
        showFullItem = (CheckBox) (((SingleChildPanel)showFullPanel).child);
        showEmptyPanel = createFilterPanel( 2, 4,
                                            GraphicsHelper.hideIfPointerEvents("4.") + "_showempty" );
        showEmptyItem = (CheckBox) (((SingleChildPanel)showEmptyPanel).child);

        buttons.add(showFullPanel);
        buttons.add(showEmptyPanel);

        /* Set up 'checked' flags for filter items */
        boolean fullItemValue = !SettingsStore.getBoolean(GameConfig.GAME_FILTER_KEY, "1.0.0", "hidetables1", false, true);
        showFullItem.setChecked(fullItemValue);
        boolean emptyItemValue = !SettingsStore.getBoolean(GameConfig.GAME_FILTER_KEY, "1.0.0", "hidetables2", true, true);
        showEmptyItem.setChecked(emptyItemValue);

        headerLabel = new MarqueeLabel("");
        headerLabel.setTheme(headerFont);
        headerLabel.color = 0xFFFFFF;
        headerLabel.setMatchParentWidth(true);

        layout.insertCell( headerLabel, 0, 2 );

        layout.insertCell(buttons, 0, 4);

        ScreenFactory.getOrCreateSkin( -11 );
        // Window id 8 is what onTablesLoaded later uses to find this screen through WindowManager.
        initScreen(layout, "", 8, -11, true);

        focused = true;
    }

    /**
     * Wraps a checkbox in a button. The checkbox id (1 or 2) forms the "hidetables" settings key,
     * and the button id (3 or 4) is routed by onAction to toggle that checkbox.
     */
    private Button createFilterPanel( int id, int buttonId, String text )
    {
        CheckBox item = new CheckBox( text );
        item.setId(id);
        item.setAttached(false);
        item.selectable = true;
        item.setMatchParentWidth(false);
        item.setAlign(3);
        item.setActionListener(this);
        item.setTheme(theme);
        Button button = new Button();
        button.setPadding(3, 3, 3, 3);
        // The checkbox becomes the button's content, and both report actions to this screen.
        button.setContentLayout(item, -1, -2, false);
        button.lockInput();
        button.setId(buttonId);
        button.setAttached(false);
        button.setActionListener(this);
        return button;
    }

    /**
     * Builds a plain text button. Its id decides what onAction does: 1 opens the filter, 2 creates
     * a table.
     */
    private Button createTablePanel(int id, String text) {
        Button button = ScreenFactory.createButton(text, -1, -2);
        button.setId( id );
        button.setAttached(false);
        button.lockInput();
        button.setActionListener(this);
        button.child.setTheme(theme);
        return button;
    }


    private static final String tag( String message )
    {
        return "[GLS] " + message;
    }

    /**
     * Finds the open screen through its window id and quietly ignores the result when the screen
     * is not open. Each record is appended and its row refreshed, then the "_loading" header text
     * set by setActive is cleared.
     */
    public static void onTablesLoaded(Record[] newTables) {
        TableListScreen inst = (TableListScreen) WindowManager.getWindowById(8);
        if (inst == null) return;
        if (inst.tables == null) {
            inst.tables = new Vector();
        }

        for (int i = 0; i < newTables.length; i++) {
            inst.tables.addElement(newTables[i]);
            inst.refreshTable(newTables[i]);
        }

        inst.setLoadingStatus("");
    }

    /**
     * Creates the table view.
     */
    private void createTableView() {
        /* Create and display table list. */
        tableListView = new TableList(tables, !showFullItem.isChecked(),
                                      !showEmptyItem.isChecked(), null, this, true);
        // The table view is inserted into row 1 only when TableList built one, and it then takes
        // focus so keys reach it.
        tableListView.visible = true;
        TableView table = tableListView.table;
        if (table != null) {
            layout.insertCell(table, 0, 1);
            FrameManager.requestFocusInScreen(table);
        }
    }


    /**
     * Linear search by record id. It returns null, with a warning, when the list has been released
     * or not yet created, and callers treat null as an unknown table.
     */
    private static Record findTable(Vector tables, Integer tableId) {
        if (tables == null) {
            Table.logInfo(tag("Warning: attemp to get table before tables list creation!"));
            return null;
        }

        for (int i = 0; i < tables.size(); i++) {
            Record tableInfo = (Record) tables.elementAt(i);
            if (tableInfo.recordId.equals(tableId)) {
                return tableInfo;
            }
        }
        return null;
    }

    /**
     * Adds table with specified table id to the table list screen.
     *
     * @param tableId ID of the table to be added.
     */
    public final void addTable(final Integer tableId, Record tableInfo) {
        // After releaseTables sets tables to null, created-table events are dropped until a new
        // list is requested.
        if (tables == null) {
            Table.logInfo(tag("Warning: attemp to add table before tables list creation!"));
            return;
        }

        Table.logInfo(tag("==========> onTableCreated(" + tableId + ")"));
        // Duplicate ids are skipped so a repeated create event does not add a second row.
        if (!hasTable(tableId)) {
            tables.addElement(tableInfo);
            refreshTable(tableInfo);
        }
        else {
            Table.logInfo(tag("Table with hashcode " + tableId + " already exists - skipping."));
        }
    }

    /**
     * Assumes tables is non-null; addTable checks this before calling.
     */
    private boolean hasTable(final Integer tableId) {
        for (int i = 0; i < tables.size(); i++) {
            Record tableInfo = (Record) tables.elementAt(i);
            if (tableInfo.recordId.equals(tableId)) return true;
        }
        return false;
    }

    /**
     * Table with specified id was destroyed.
     *
     * @param tableId ID of the table which was removed.
     */
    public final void removeTable(final Integer tableId)
    {
        Table.logInfo(tag("==========> onTableDestroyed(" + tableId + ")"));
        // Looks the record up in this screen's list first, then finds its position in the view's
        // own list, because the view removes rows by index.
        Record tableRecord = findTable(tables, tableId);
        if (tableRecord == null) {
            Table.logError(tag("onTableDestroyed(): unknown table " + tableId));
            return;
        }
        TableList tst = tableListView;
        Record tableInfo = tableRecord;
        TableList tableStandaloneTabScreen = tst;
        // The view is changed while holding the frame lock, so row removal is serialized with
        // other code that holds that lock.
        synchronized( FrameManager.getLock() )
        {
            int index = tableStandaloneTabScreen.tables.indexOf( tableInfo );
            if (index != -1) {
                tableStandaloneTabScreen.removeTable(index);
            }
        }
        // Removed from the local list last, after the row is gone from the view.
        tables.removeElement(tableRecord);
    }

    /**
     * Table with specified id has been started.
     *
     * @param tableId ID of the table which was started.
     */
    public final void markTableRunning(final Integer tableId)
    {
        // Running state is stored in the record's enabled field.
        updateRunningStatus(tableId, Boolean.TRUE);
    }

    /**
     * Table is paused.
     *
     * @param tableId- table ID.
     */
    public final void markTableStopped(final Integer tableId)
    {
        updateRunningStatus(tableId, Boolean.FALSE);
    }

    /**
     * The row is redrawn only when the stored state actually changes, so repeated start or stop
     * events cost nothing.
     */
    private void updateRunningStatus(final Integer tableId, Boolean status) {
        Record tableRecord = findTable(tables, tableId);
        if (tableRecord == null) {
            Table.logInfo(tag("updateTableListRunningStatus(): unknown table with hashcode " + tableId));
            return;
        }
        if (!ObjectUtil.areEqual(tableRecord.enabled, status)) {
            tableRecord.enabled = status;
            /* Refresh table item view. */
            tableListView.updateRow(tableRecord);
        }
    }

    /**
     * Triggered by table "release place" event and decrements the number of
     * places on the table with specified id.
     *
     * @param tableId ID of the table for which number of players was decremented.
     */
    public final void releasePlace(final Integer tableId)
    {
        /* Get table info. */
        Record tableRecord = findTable(tables, tableId);
        if (tableRecord == null) {
            Table.logInfo(tag("onPlaceBusy(): unknown table with hashcode " + tableId));
            return;
        }
        /* Update number of Places on table. */
        int occupied = tableRecord.height.intValue() - 1;
        if (occupied < 0) occupied = 0;
        if (tableRecord.height.intValue() != occupied) {
            tableRecord.height = new Integer(occupied);
            refreshTable(tableRecord);
        }
    }

    /**
     * Triggered by table "set place" event and increments the number of
     * places on the table with specified id.
     *
     * @param tableId ID of the table for which number of players was incremented.
     */
    public final void occupyPlace(final Integer tableId) {
        Record tableRecord = findTable(tables, tableId);
        if (tableRecord == null) {
            Table.logError(tag("onPlaceEmpty(): unknown table " + tableId));
            return;
        }
        /* Update number of Places on table. */
        int occupied = tableRecord.height.intValue()+1;
        // The count is capped at the record's width. With width 4, a height of 3 becomes 4 and is
        // redrawn; a height of 4 becomes 5, is capped to 4, and is left alone.
        if (occupied > tableRecord.width.intValue()) occupied = tableRecord.width;
        if (tableRecord.height.intValue() != occupied) {
            tableRecord.height = new Integer(occupied);
            refreshTable(tableRecord);
        }
    }

    private void refreshTable(Record tableRecord) {
      tableListView.updateRow(tableRecord);
    }

    protected final void onSoftKey( int key )
    {
    }

    public final void onAction(int  action,
                               Widget source,
                               Widget target )
    {
        // The base screen handles the action first; the cases below then handle the ids this
        // screen owns.
        super.onAction(action, source, target);

        switch (action) {

        case 1: {
            // Ids 1 and 2 come from the text buttons and ids 3 and 4 from the filter checkbox
            // buttons.
            int id = target.getId();
            switch (id) {
            case 1: {

                // Filter settings already held by TableManager are shown right away; otherwise a
                // request goes to the service and nothing is shown yet.
                if (TableManager.tableFilters != null) {
                    Table.logInfo(tag(">>> Tables filter parameters from cash!"));
                    MainMenuScreen2.showTablesFilter(TableManager.tableFilters /* cashed filter parameters */);
                    return;
                }
                GameServiceManager.sendOp33(new Integer(14));

                return;
            }

            case 2: {

                // The create request carries the currently selected game type as its single
                // "gametype" parameter.
                Reference gameTypeReference = new Reference();
                gameTypeReference.label = TableManager.selectedGameType;
                Target[] parameters = new Target[] {
                    new Target("gametype", gameTypeReference, 3, null, null)
                };
                TableManager.resetLastGame(0);
                GameServiceManager.sendTableSelection(new Integer(14), parameters);
                return;
            }

            case 3: {
                // Toggling the checkbox presumably raises the checkbox action handled under case
                // 9, which saves the setting and rebuilds the view.
                showFullItem.toggle();
                return;
            }

            case 4: {
                showEmptyItem.toggle();
                return;
            }
            }
            break;
        }


        case 7:
            // Moving focus back and then forward again leaves it on the same widget while making
            // the focus handling run again.
            FrameManager.focusPrevious();
            FrameManager.focusNext();
            return;

        case 8:
            WindowManager.destroyWindowById(getId(), true);
            return;


        case 9: {

            // The checkbox id joins "hidetables" to form the key, so box 1 writes "hidetables1".
            // The saved value is the inverse of the checked state, which matches how the
            // constructor reads it.
            if (target instanceof CheckBox) {
                CheckBox cb = (CheckBox)target;
                boolean value = !cb.isChecked();
                SettingsStore.setBoolean(GameConfig.GAME_FILTER_KEY,
                                    "1.0.0", "hidetables" + target.getId(),
                                    value,
                                    true);
                // The view is rebuilt so the new hide flags are passed to the TableList
                // constructor.
                createTableView();
                return;
            }

            break;
        }

        case 12:
            Vector tables = null;
            if (tables.size() != 0) {
                int tabIndex = ((TabState) null).selectedIndex;
                TableList tst = null;
                for (int i = 0; i < tables.size(); i++) {
                    TableList currentTable = (TableList) tables.elementAt(i);
                    currentTable.visible = (i == tabIndex);
                }

                Table.logInfo(tag("ACTION_TAB_CHANGED: tabIndex = " + tabIndex));
                tst = (TableList) tables.elementAt(tabIndex);

                /* Save new tab index */
                Table.logInfo(tag("==================> Saving tab index: " + tabIndex));
                /* Update tab selector widget */
                tabSelector = MainMenuScreen2.createUserBar2(TableManager.selectedGameType, 14);
                layout.insertCell(tabSelector, 0, 0);
                SettingsStore.setInt(GameConfig.GAME_PARAMS_KEY, "1.0.0", "tabselectedindex", tabIndex);

                if (tst.active == false) {
                    /* Set hourglass while whole list is loading.
                     */
                    setLoadingStatus("_loading");

                    GameServiceManager.sendTablesListRequest(new Integer(14), TableManager.buildTableFilter(),
                                                             new Boolean(true),
                                                             new Integer(TableManager.filterVersion));
                    return;

                }
                tst.refreshLabel();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Unsubscribes from table events and deactivates the view. Clearing tables makes later events
     * for unknown tables be ignored and makes the next setActive request a new list.
     */
    final void releaseTables() {
        GameServiceManager.unsubscribeTablesEvents();
        if (tableListView != null) {
            tableListView.setActive( false );
        }
        tables = null;
    }
    
    protected final void onDestroy()
    {
        try
          {
            // Any error during release is logged and swallowed, so destroying the window still
            // completes.
            releaseTables();
          }
        catch (Throwable ex)
          {
            Table.logError( tag("GamesListScreen.onDestroy(): " + ex.toString()) );
            ex.printStackTrace();
          }
    }


    public final boolean dispatchKeyPressed( int keyCode )
    {
      // Key codes 49 to 52 are the characters '1' to '4', matching the "1." to "4." prefixes on
      // the button labels. Pressing a key activates the button and releasing it releases the
      // button, and both are consumed even when the button is absent.
      switch( keyCode )
      {
          case 49:
              if (createTablePanel!=null) createTablePanel.tryActivate();
              return true;
          case 50:
              if (filterPanel!=null) filterPanel.tryActivate();
              return true;
        case 51:
          {
            if( showFullPanel != null ) showFullPanel.tryActivate();
            return true;
          }
          case 52:
            {
              if( showEmptyPanel != null ) showEmptyPanel.tryActivate();
              return true;
            }

      }
      return super.dispatchKeyPressed( keyCode );
    }

    public final boolean dispatchKeyReleased( int keyCode )
    {
        switch( keyCode )
        {
          case 49:
              // In "command" mode setActive sets both text buttons to null, so this game-type
              // check is what keeps release from running on them.
              if (!TableManager.selectedGameType.equals("command")) {
                  createTablePanel.release();
              }
              return true;
          case 50:
              if (!TableManager.selectedGameType.equals("command")) {
                  filterPanel.release();
              }
              return true;
          case 51:
            {
              if( showFullPanel != null ) {
                  showFullPanel.release();
              }
              return true;
            }
            case 52:
              {
                if( showEmptyPanel != null ) showEmptyPanel.release();
                return true;
              }

        }
        return super.dispatchKeyReleased( keyCode );
    }

    /**
     * The header text is changed under the frame lock. It is a no-op before the header label
     * exists.
     */
    public final void setLoadingStatus(String statusText)
    {
        if( headerLabel != null ) {
            synchronized( FrameManager.getLock() ) {
                headerLabel.setText(statusText);
            }

        }
    }

    /**
     * Row container that centres its children at the top and gives them equal sizes; it is used
     * for both button rows.
     */
    private static IntBox createTableContainer() {
        IntBox p = new IntBox(Graphics.HCENTER | Graphics.TOP );
        p.setMatchParentHeight(false);
        p.setPadding(17, 0,
                     17, 5);
        p.setEqualSize(true);
        return p;
    }

    public final void setActive(boolean active)
    {
        super.setActive(active);
        TableListScreen self = this;
        // The layout is rebuilt only when the selected game type differs from the one it was last
        // built for.
        if (!gameType.equals(TableManager.selectedGameType)) {
            self.gameType = TableManager.selectedGameType;
            // Releasing before the rebuild drops the old subscription and clears tables, which
            // also makes the check at the end of this method request the new list.
            self.releaseTables();
            Table.logInfo(tag("initializing layout for new game type"));
            self.createTableView();

            int idx = 0;
            if (self.tableListView != null) {
                // The tab bar gets 14 when a table view exists and 0 otherwise. The same 14 is
                // sent with every service request from this screen.
                idx = 14;
            }
            self.tabSelector = MainMenuScreen2.createUserBar2(TableManager.selectedGameType, idx);
            self.layout.insertCell(self.tabSelector, 0, 0);

            /* Command bar buttons exist only for non-command game types. */
            if (!TableManager.selectedGameType.equals("command")) {
                self.createTablePanel = self.createTablePanel(2, GraphicsHelper.hideIfPointerEvents("1.") + "_createtable");
                self.createTablePanel.setTheme(self.theme);
                self.filterPanel = self.createTablePanel(1, GraphicsHelper.hideIfPointerEvents("2.") + "_tablesfilter");
                self.filterPanel.setTheme(self.theme);
                Container buttons = createTableContainer();
                buttons.add(self.createTablePanel);
                buttons.add(self.filterPanel);
                self.layout.insertCell(buttons, 0, 3);
            }
            else {
                // Clearing row 3 and both fields in "command" mode keeps the key handlers from
                // reaching buttons that are not shown.
                self.layout.insertCell(null, 0, 3);
                self.createTablePanel = null;
                self.filterPanel = null;
            }

            try
              {
                Table.logInfo( tag("====================> TableListScreen.onShow() ") );
              }
            catch (Throwable ex)
              {
                Table.logError( tag("GamesListScreen.onShow(): " + ex.toString()) );
                ex.printStackTrace();
              }
        }

        // Runs whenever no list is held. This covers the first show, a changed game type, and a
        // release caused by the unsubscribe countdown. The reply arrives through onTablesLoaded.
        if (self.tables == null) {
            self.tables = new Vector();
            /* Set hourglass while whole list is loading.
             */
            self.setLoadingStatus("_loading");

            GameServiceManager.sendTablesListRequest(new Integer(14), TableManager.buildTableFilter(), new Boolean(true),
                                                     new Integer(TableManager.filterVersion));
            }
    }

    protected final void onVisibilityChanged(boolean shown)
    {
        Table.logInfo(tag("onVisibilityChanged() isVisibleNow=" + isVisible()));
        // Becoming visible cancels any pending unsubscribe and re-runs setActive, which asks for
        // the list again if it was released while hidden.
        if (isVisible()) {
            Table.logInfo(tag("dropping unsubscribing attempt"));
            unsubscribeCountdown = -1;
            setActive(true);
        }
    }

    protected final void processEvent(int elapsedMsec)
    {
        super.processEvent(elapsedMsec);
        // The countdown only runs while positive. It calls releaseTables once, on the tick that
        // takes it to zero or below; after that it stays at or below zero until it is re-armed.
        if (unsubscribeCountdown > 0) {
            unsubscribeCountdown -= elapsedMsec;
            if (unsubscribeCountdown <= 0) {
                releaseTables();
            }
        }
    }

    public final void updateOwner(final Integer tableId, String tableName) {
        Record tableRecord = findTable(tables, tableId);
        if (tableRecord == null) {
            Table.logInfo(tag("onOwnerChanged(): unknown table with hashcode " + tableId));
        } else {
            // The owner name is stored as the record's subtitle, and the row is redrawn only when
            // the name changes.
            if (!ObjectUtil.areEqual(tableRecord.subtitle, tableName)) {
                tableRecord.subtitle = tableName;
                refreshTable(tableRecord);
            }
        }
    }

    public final void extendUnsubscribeTimeout() {
        // A countdown already running is not restarted, so repeated calls do not push the release
        // further off; the timer is armed only when none is pending.
        if (unsubscribeCountdown <= 0) {
            unsubscribeCountdown = 60 * 1000 /* msec */;
        }
    }
}

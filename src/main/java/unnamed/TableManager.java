/*
 * Keeps the open game tables and one shared event queue, and turns server responses into work for
 * them. Each on... handler checks header.code, treats 1 as success, and shows errors through
 * MainMenuScreen2 or a dialog. A successful result either becomes a GameEvent on eventQueue, or
 * goes through dispatchEvent straight to the matching Table's own queue. processEvents must run
 * after init and is called repeatedly; each call takes one event, handles it here or forwards it
 * by server table id. saveOpenedTables2, reopenTables and restoreTables ask the server for tables
 * again after the game module stops or the player authorizes again.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class TableManager {

	/**
	 * Gate for processEvents, which does nothing while it is false; only setQueueReady writes it,
	 * and init calls that.
	 */
	private static boolean ready;

	/**
	 * Version of the stored table-list filter; init loads it from settings with default -1, and
	 * onFilterSaved and onTableListResponse overwrite and persist it. buildTableFilter appends the
	 * stored filter only when the saved version equals this value.
	 */
	public static int filterVersion = 1;
	/**
	 * Read only by buildTableFilter and only for the "command" game type: 513 adds a player-nick
	 * target, 515 adds a game-started target, any other value adds nothing.
	 */
	public static int teamGameListType;
	/**
	 * Drives isRealMoneyGame, getFilterKey and the gametype filter target; the -8 event handler
	 * fills it from the new table's currency only when it is null.
	 */
	public static String selectedGameType = "jagmoney";
	/**
	 * Open Table objects, appended in creation order except when createTable replaces a table that
	 * has the same server id; currentIndex indexes into it.
	 */
	private static Vector tables;
	/**
	 * Server table ids whose enter and leave responses are to be skipped; onEnterTableResponse
	 * answers such an enter with sendOp21, and onLeaveTableResponse removes the id and swallows
	 * the response.
	 */
	public static Vector pendingEnterIds;
	/**
	 * FIFO of GameEvents filled by the response handlers and drained one per processEvents call;
	 * every access synchronizes on this Vector.
	 */
	private static Vector eventQueue;
	/**
	 * Index of the selected table in tables; removeTable clamps it to the last index, so it
	 * becomes -1 when the list empties, which getTableAt answers with null.
	 */
	private static int currentIndex;
	/**
	 * Filter results cached by onFilterResult under lastGameModuleId; saveOpenedTables2 replaces
	 * it with an empty table.
	 */
	private static Hashtable savedFilters;
	/**
	 * Key used for savedFilters; in this class only resetLastGame writes it, setting it to 0.
	 */
	private static int lastGameModuleId;
	public static Container2[] tableFilters;
	/**
	 * Server ids captured by saveOpenedTables2; reopenTables requests each one and then sets this
	 * to null, so a saved list is sent at most once.
	 */
	private static Vector tablesToReopen;
	private static Integer currentTableId;
	/**
	 * Next local id for a newly added table; it starts at 1, goes up only when a table is
	 * appended, and ids of removed tables are not reused.
	 */
	private	static int nextTableId;

	/**
	 * Must run before any other method, since tables, pendingEnterIds and eventQueue are created
	 * here; calling it again drops all open tables and queued events.
	 */
	public static void init() {
		tables = new Vector();
		pendingEnterIds = new Vector();
		eventQueue = new Vector();
		currentIndex = 0;
		nextTableId  = 1;// next local table identifier
		setQueueReady();
		savedFilters = new Hashtable();
		filterVersion = SettingsStore.getInt(GameConfig.GAME_FILTER_KEY, "1.0.0", "tlfversion", -1);
		new NoticeWindow(); 
	}

	/**
	 * Builds a table tab and registers it. If tableInfo's server id matches an open table, the new
	 * Table takes that table's local id and slot; otherwise it gets nextTableId and is appended.
	 * For example, with A (id 1) and B (id 2) open, re-entering B's server id yields a new table
	 * with id 2 at index 1.
	 */
	public static Table createTable(int tableType, Record tableInfo, Backup tableParams) {
		int existingId = -1;
		int existingIndex = 0;
		Table existing;
		// The assignment inside the condition runs only when tableInfo and its recordId are both
		// non-null.
		if ((tableInfo != null) && (tableInfo.recordId != null)
				&& ((existing = findTableByServerId(tableInfo.recordId.intValue())) != null)) {
			existingId = existing.tableId;
			existingIndex = tables.indexOf(existing);
		}
		// The window factory must be a MainMenuScreen2, or the cast throws ClassCastException.
		Table table = ((MainMenuScreen2) WindowManager.getWindowFactory()).createGameTab(tableType, tableInfo, tableParams);
		if (existingId == -1) {
			table.tableId = nextTableId++;
			tables.addElement(table);
		} else {
			// reuse the local id and slot of the already opened table
			table.tableId = existingId;
			tables.setElementAt(table, existingIndex);
		}
		if ((tableParams != null) && (tableParams.timestamp != null)) {
			table.setPartyId(tableParams.timestamp.longValue());
		}
		// Always selects the last slot. When an earlier slot was replaced, this is not the
		// replaced table: replacing index 0 of three tables makes index 2 current.
		setCurrentGame(tables.size() - 1);
		return table;
	}

	/**
	 * The null check on tables covers calls made before init.
	 */
	public static Table getCurrentTable() {
		if ((tables != null) && (tables.size() != 0)) {
			return getTableAt(currentIndex);
		}
		return null;
	}

	/**
	 * An out-of-range index is logged but leaves currentIndex unchanged.
	 */
	public static void setCurrentGame(int index) {
		Table.logInfo("TableManager.setCurrentGame(" + index + ")");
		if ((index >= 0) && (index < tables.size())) {
			currentIndex = index;
			return;
		}
	}

	/**
	 * Removes the first equal element. currentIndex is only clamped, not shifted, so removing a
	 * table before the selected one moves the selection: with [A,B,C] and B current (1), removing
	 * A leaves index 1, which is now C.
	 */
	public static boolean removeTable(Table table) {
		Table.logInfo("removing table " + table);
		if (tables.removeElement(table)) {
			if (currentIndex > tables.size() - 1) {
				currentIndex = tables.size() - 1;
			}
			return true;
		}
		return false;
	}

	/**
	 * selectedGameType must be non-null here or equals throws NullPointerException.
	 */
	public static boolean isRealMoneyGame() {
		if (selectedGameType.equals("jagmoney") || selectedGameType.equals("chips")) {
			return true;
		}
		return false;
	}

	/**
	 * On code 1, queues event -1, which processEvents does not handle itself and so forwards to
	 * the table through dispatchEvent. Code 30 shows the table error dialog; any other code shows
	 * the generic error and, when the table is open and its tableInfo.columns is null, restarts
	 * place selection. tableId must be non-null.
	 */
	public static void onSitDownSpectatorResponse(Header header, Integer tableId, Integer placeNumber, Boolean isReplay) {
		WindowManager.activateWindowOne();
		Table table = findTableByServerId(tableId.intValue());
		if (header.code == 1) {
			Table.logInfo("sitDownSpectatorResponse: table = " + table);
			GameEvent e = new GameEvent();
			e.eventType = -1;
			e.tableId = tableId;
			e.placeNumber = placeNumber;
			e.isReplay = isReplay;
			enqueueEvent(e);
			return;
		}
		// Java monitors are reentrant, so the inner synchronized on the same lock is acquired at
		// once by the thread already holding it.
		synchronized(FrameManager.getLock()) {
			if (header.code == 30) {
				synchronized(FrameManager.getLock()) {
					showTableErrorDialog(header.message, table);
				}
				return;
			}
		}
		MainMenuScreen2.showError(header, null, null);
		// table is null when the server id is not among the open tables, and then no place
		// selection starts.
		if ((table != null) && (table.tableInfo.columns == null)) {
			table.startSelectPlace2();
		}
		return;
	}

	/**
	 * On code 1, queues event -10 with isOut carried in isFinal for the table's own handling. On
	 * failure, resets the player's seat highlight to its selected state and refreshes the stand-up
	 * buttons, then shows the error.
	 */
	public static void onChangeSitOutResponse(Header header, Integer tableId, Integer placeNumber, Boolean isReplay, Boolean isOut) {
		WindowManager.activateWindowOne();
		Table table = findTableByServerId(tableId.intValue());
		if (header.code == 1) {
			Table.logInfo("changeSitOutResponse: table = " + table);
			GameEvent e = new GameEvent();
			e.eventType = -10;
			e.tableId = tableId;
			e.placeNumber = placeNumber;
			e.isReplay = isReplay;
			e.isFinal = isOut;
			enqueueEvent(e);
			return;
		}
		if (table != null) {
			// myPlaceNumber selects the player's own seat; the lookup may return null, which skips
			// the button refresh.
			SpectatorSeat seat = table.getPlaceByNumber(table.myPlaceNumber);
			if (seat != null) {
				seat.highlighted = seat.selected;
				table.view.showStandupButtons(seat.selected, seat.highlighted);
			}
		}
		synchronized(FrameManager.getLock()) {
			MainMenuScreen2.showError(header, "_errsitdownspectator", null);
		}
		return;
	}

	/**
	 * Linear scan matching on tableInfo.recordId; tables with no tableInfo or no recordId are
	 * skipped, and the first match wins.
	 */
	public static Table findTableByServerId(int tableId) {
		Table t;
		for (int val = 0; val < tables.size(); val++) {
			if ((t = getTableAt(val)).tableInfo == null) {
				continue;
			}
			if ((t.tableInfo.recordId != null) && (t.tableInfo.recordId.intValue() == tableId)) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Matches the local id assigned in createTable, not the server id.
	 */
	public static Table findTableById(int tableId) {
		Table t;
		for (int val = 0; val < tables.size(); val++) {
			if ((t = getTableAt(val)).tableId == tableId) {
				return t;
			}
		}
		return null;
	}

	/**
	 * The pending-skip check runs before the header check, so a skipped table gets sendOp21
	 * whatever the code. On failure during a reconnect, one pending reconnect is completed and
	 * "_rectabledel" is appended to the message. On success, event -8 carries tableInfo in player
	 * and tableParams in hand for processEvents to build the tab.
	 */
	public static void onEnterTableResponse(Header header, Record tableInfo, Backup tableParams) {
		// Vector.contains uses equals, so boxed Integer ids compare by value.
		if ((tableInfo != null) && pendingEnterIds.contains(tableInfo.recordId)) {
			Table.logInfo("SKIP ENTERING to the table " + tableInfo.recordId);
			GameServiceManager.sendOp21(tableInfo.recordId);
			return;
		}
		if (header.code != 1) {
			WindowManager.activateWindowOne();
			String errMsg = header.message;
			if (GameServiceManager.hasPendingReconnects()) {
				GameServiceManager.completeReconnectRequest();
				errMsg = errMsg + "\n_rectabledel";
			}
			MainMenuScreen2.showError(header, null, errMsg); 
			return;
		}
		GameEvent e = new GameEvent();
		e.eventType = -8;
		e.player = tableInfo;
		e.hand = tableParams;
		enqueueEvent(e);
	}
	
	/**
	 * Generic route for server pushes about a table. Fields are copied under other names: player2
	 * goes into seat, money into hand, actionType into seatNumber, contextMessage into chatText,
	 * wait into count. processEvents handles the types in its switch and forwards all others by
	 * tableId; for example, type 21 reads player, playerName, chatText and seatNumber for the
	 * invitation dialog.
	 */
	public static void postTableEvent(int eventType, Integer tableId, String playerName, 
			Integer seatNumber, Long timestamp, Record player, Backup money, Change[] cards, 
			Meta player2,Integer actionType, String contextMessage, int timeToWaitCards, 
			byte[] historyRecord, Long reconnectId, Target combinationValue, Integer wait, String text)
	{
		GameEvent e = new GameEvent();
		e.eventType = eventType;
		e.tableId = tableId;
		e.playerName = playerName;
		e.seat = player2;
		e.placeNumber = seatNumber;
		e.hand = money;
		e.cards = cards;
		e.payload = historyRecord;
		e.seatNumber = actionType;
		e.chatText = contextMessage;
		e.timerType = timeToWaitCards;
		e.timestamp = timestamp;
		e.player = player;
		e.gameId = reconnectId;
		e.result = combinationValue;
		e.count = wait;
		e.note = text;
		enqueueEvent(e);
	}

	/**
	 * Nothing is logged or reported when tableId is null; header must be non-null.
	 */
	public static void onMoveError(Integer tableId, Header header) {
		if (tableId != null) {
			Table.logError("Move error #" + header.code + ": " + header.message);
			reportException(tableId);
		}
	}

	/**
	 * Sends the logger's text as debug info, destroys the window of the current table (code -1
	 * when none is open), and then asks the server to recover tableId. The window closed belongs
	 * to the current table, which need not be tableId's table. The logger must be a LogEntry or
	 * the cast fails.
	 */
	public static void reportException(Integer tableId) {
		StringBuffer logs = new StringBuffer();
		logs.append("======= Exception auto generation =======\n");
		logs.append(((LogEntry)AppShell.getLogger()).toString());
		ImService.sendDebugInfo(logs.toString());
		
		WindowManager.destroyWindowById(getCurrentTableCode(), true);
		GameServiceManager.sendStringRequest(tableId, "", "_recovergame", true, null);
	}

	// ======================= event handlers ==============================
	public static void onBuyinResponse(Header header, Integer tableId) {
		// On success, removes the first queued event of type 34 from the table's own queue and
		// then queues -2 there, skipping the shared queue.
		if (header.code != 1) {
			MainMenuScreen2.showError(header, null, null);
			return;
		}
		if (tableId != null) {
			Table table = findTableByServerId(tableId.intValue());
			if (table != null) {
				Vector queue = table.eventQueue;
				// The scan and removal happen under the queue's monitor, and the break after the
				// first hit means index shifting after removal never matters.
				synchronized(queue) {
					GameEvent event;
					for (int i = 0; i < queue.size(); i++) {
						event = (GameEvent)queue.elementAt(i);
						if (event.eventType == 34) {
							queue.removeElementAt(i);
							Table.logInfo("Removing REQUEST_BUYIN from queue by index " + i);
							break;
						}
					}
				}
				GameEvent e = new GameEvent();
				e.eventType = -2;
				e.tableId = tableId;
				table.enqueueEvent(e);
			}
		}
	}

	/**
	 * Failures and unknown tables are ignored silently; seats must be non-null on success and is
	 * copied in order into the Vector given to the table.
	 */
	public static void onSeatsUpdate(Header header, Meta[] seats, Integer tableId) {
		if ((header.code == 1) && (tableId != null)) {
			Table t = findTableByServerId(tableId.intValue());
			if (t == null) {
				return;
			}
			Vector playerList = new Vector(seats.length);
			for (int i = 0; i < seats.length; i++) {
				playerList.addElement(seats[i]);
			}
			t.setPlayerList(playerList);
		}
	}

	/**
	 * The header travels in the event's game field; the event is dropped when tableId is null or
	 * the table is not open.
	 */
	public static void onTableError(Header header, Integer tableId) {
		GameEvent e = new GameEvent();
		e.eventType = -6;
		e.game = header;
		e.tableId = tableId;
		Table table = null;
		if (tableId != null) {
			table = TableManager.findTableByServerId(tableId.intValue());
		}
		if (table != null) {
			table.enqueueEvent(e);
		}
	}

	/**
	 * Builds the filter in order: the gametype target first, then at most one team target, then
	 * the stored filter items when their version matches. Example: type "command", list type 515
	 * and a matching stored filter of two items give four targets.
	 */
	public static Target[] buildTableFilter() {
		Vector items = new Vector();
		Reference ref = new Reference();
		ref.label = selectedGameType;
		items.addElement(new Target("gametype", ref, 3, null, null));
		Table.logInfo("getTableListFilter: selectedGameType = " + selectedGameType + " teamGameListType = " + teamGameListType);
		// команды вешают наложение мелкого фильтра на фильтрацию из основного
		if (selectedGameType.equals("command")) {
			switch (teamGameListType) {
				case 513:
				Reference nick = new Reference();
				nick.label = UserProperties.getNick();
				items.addElement(new Target("playernick", nick, 3, null, null));
				break;
				case 515:
				Reference started = new Reference();
				started.active = Boolean.TRUE;
				items.addElement(new Target("gamestarted", started, 4, null, null));
				break;
			}
		}
		// tabIndex is read only for the log line.
		int tabIndex = SettingsStore.getInt(GameConfig.GAME_PARAMS_KEY, "1.0.0", "tabselectedindex", 0);
		Table.logInfo("===========> getTablesFilter: tabIndex = " + tabIndex);

		// append the stored filter if it was saved with the current filter version
		int storedVersion = SettingsStore.getInt(GameConfig.GAME_FILTER_KEY, "1.0.0", "tlfversion", 0);
		byte[] storedFilter;
		if ((storedVersion == filterVersion) &&
				((storedFilter = SettingsStore.getBytes(
						GameConfig.GAME_FILTER_KEY, "1.0.0", 
						getFilterKey())) != null))
		{
			ItemList2 il = new ItemList2();
			try {
				// The loop below runs on il.items even after a decode failure, which is only
				// logged.
				il.decode(storedFilter);
			} catch (IOException ex) {
				Table.logError("getTablesFilter(): can't decode filter!");
				ex.printStackTrace();
			}
			for (int i = 0; i < il.items.length; i++) {
				items.addElement(il.items[i]);
			}
		}
		Target[] targets =  new Target[items.size()];
		for (int i = 0; i < items.size(); i++) {
			targets[i] = (Target)items.elementAt(i);
		}
		return targets;
	}

	/**
	 * Code 30 opens the table error dialog with no table; any other failure shows the generic
	 * error. On success, items are cached when code is 2 and the usage code is neither 2 nor 3. An
	 * empty result starts table matching with 14 and no targets when UserProperties.isReady();
	 * otherwise rankings are shown. filterItems must be non-null.
	 */
	public static void onFilterResult(Container2[] filterItems, Header header ,int code, int filerUsageCode) {
		if (header.code != 1) {
			WindowManager.activateWindowOne();
			if (header.code != 30) {
				MainMenuScreen2.showError(header, null, null);
				return;
			}
			if (header.code == 30) {
				synchronized(FrameManager.getLock()) {
					showTableErrorDialog(header.message, null);
				}
				return;
			}
		}
		if ((code == 2) && (filerUsageCode != 2) &&
				(filerUsageCode != 3)) {
			savedFilters.put(
					new Integer(lastGameModuleId),
					filterItems);
		}
		WindowManager.activateWindowOne();
		if ((filterItems.length == 0) && UserProperties.isReady()) {
			// empty filter result
			GameServiceManager.startMatchingTable(new Integer(14), new Target[0]);
			return;
		}
		MainMenuScreen2.showRankings(filterItems, code, filerUsageCode);
	}

	/**
	 * Keeps the saved items in tableFilters and persists a new version if the server sent one
	 * before showing the filter screen.
	 */
	public static void onFilterSaved(Header header, Container2[] items, Integer filterVersion) {
		if (header.code != 1) {
			WindowManager.activateWindowOne();
			MainMenuScreen2.showError(header, null, null);
			return;
		}
		tableFilters = items;
		Table.logInfo(">>> Store table filters params...");
		if (filterVersion != null) {
			TableManager.filterVersion = filterVersion.intValue();
			SettingsStore.setInt(GameConfig.GAME_FILTER_KEY, "1.0.0", "tlfversion", TableManager.filterVersion);
		}
		MainMenuScreen2.showTablesFilter(items);
		WindowManager.activateWindowOne();
	}

	/**
	 * For example "jagmoney" gives "keys_jagmoney", so each game type keeps its own stored filter.
	 */
	public static String getFilterKey() {
		return "keys_" + selectedGameType;
	}

	/**
	 * Local id 3 gives 4099, the same formula as getTableCodeById; reportException passes this
	 * value to destroyWindowById.
	 */
	public static int getCurrentTableCode() {
		return (getCurrentTable() == null ? - 1 : 4096 + getCurrentTable().tableId);
	}

	/**
	 * Returns the live Vector itself, so any change a caller makes alters the manager's list.
	 */
	public static Vector getTables() {
		return tables;
	}

	/**
	 * Bounds-checked; -1 and any index past the end give null instead of an exception.
	 */
	public static Table getTableAt(int index) {
		if ((index >= 0) && (index < tables.size())) {
			return (Table)tables.elementAt(index);
		}
		else {
			return null;
		}
	}

	/**
	 * Compares views by identity, not equals.
	 */
	public static Table findTableByView(GameWindow view) {
		Table t;
		for (int i = 0; i < tables.size(); i++) {
			t = (Table)tables.elementAt(i);
			if (t.view == view) {
				return t;
			}
		}
		return null;
	}

	/**
	 * On failure the dialog title is "_info" for code 22, else "_err". On success, gameId 1 uses
	 * "_invmsgtext", any other non-zero value uses "_invmsgtextoff", and 0 shows nothing; the nick
	 * fills the placeholder.
	 */
	public static void onInvitationNotice(Header header,int gameId, String playerNick) {
		WindowManager.activateWindowOne();
		if (header.code != 1) {
			String title = "_err";
			if (header.code == 22) {
				title = "_info";
			}
			MainMenuScreen2.showError(header, title, null); 
			return;
		}
		if (gameId != 0) {
			String notice;
			if (gameId == 1) {
				notice = AppUtils.fillPlaceholders("_invmsgtext", new String[] {playerNick});
			} else {
				notice = AppUtils.fillPlaceholders("_invmsgtextoff", new String[] {playerNick});
			}
			synchronized(FrameManager.getLock()) {
				NotificationManager.showShort(notice);
			}
			return;
		}
	}

	// ===========================  get event ready ==============================
	static void setQueueReady() {
		Table.logInfo("TM.setQueueReady: " + true);
		
		ready = true;
	}
	// ============================= process events ==============================
	public static void processEvents()
	{
		// Handles at most one event per call, so callers must keep calling it to drain the queue.
		// Types without a case here go to dispatchEvent.
		if (!ready) {
			return;
		}
		// dequeueEvent takes the oldest event, giving FIFO order.
		GameEvent currentEvent = dequeueEvent();
		if (currentEvent == null) {
			return;
		}
		Table.logInfo("===========> TableManager event: " + currentEvent.eventType);
		switch (currentEvent.eventType) {
		// Queued by onEnterTableResponse. Closes window 101, builds the tab, and starts place
		// selection for a tournament table with no place and no columns. For a protected table,
		// the "password" parameter is kept in tableTitle, which restoreTables later sends as the
		// password.
		case -8: {
			Table.logInfo("==================================> comeUpSpectatorResponse");
			WindowManager.destroyWindowById(101, false);
			Table newTable = ((MainMenuScreen2) WindowManager.getWindowFactory()).createTab(
					currentEvent.player, currentEvent.hand);
			Table.logInfo("---------------------------------> initUserStatus()");
			if (newTable.isTournament()) {
				if ((newTable.myPlaceNumber == -1) && (newTable.tableInfo.columns == null)) {
					newTable.startSelectPlace2();
				}
			}
			if (currentEvent.player.enabled != null) {
				newTable.enabled = currentEvent.player.enabled.booleanValue();
			}
			else {
				newTable.enabled = false;
			}
			String access = GameParamReader.getStringParam(currentEvent.player.detail, "access");
			if ((access != null) && access.equals("protected")) {
				newTable.tableTitle = GameParamReader.getStringParam(
						currentEvent.player.detail, "password");
			}
			if (selectedGameType == null) {
				selectedGameType = newTable.getCurrencyName();
			}
			// Each -8 during a reconnect completes one pending request. When the last one
			// completes, the table named by getPlayerId is shown instead of this one; while more
			// remain, the new view is marked animated and shown.
			if (GameServiceManager.hasPendingReconnects()) {
				GameServiceManager.completeReconnectRequest();
				if (!GameServiceManager.hasPendingReconnects()) {
					Integer lastTableId = GameServiceManager.getPlayerId(); 
					if (lastTableId != null) {
						Table reconnectedTable = findTableByServerId(lastTableId.intValue());
						if (reconnectedTable != null) {
							// show the last reconnected table
							reconnectedTable.view.animated = true;
							// animated is true only around this showWindow call.
							WindowManager.showWindow(reconnectedTable.view, true, 16, false);
							reconnectedTable.view.animated = false;
						}
						else {
							Table.logError("Last played table not found: " + lastTableId);
						}
					}
					else {
						Table.logError("Last played table hash code is null");
					}
				} else {
					newTable.view.animated = true;
					WindowManager.showWindow(newTable.view, true, 16, false);
				}
			} else {
				WindowManager.showWindow(newTable.view, true, 16, false);
			}
			WindowManager.activateWindowOne();
			// When the visible flag is true, the view enters recovery mode, and lastModified must
			// then be non-null.
			if ((newTable.tableInfo.visible != null) && newTable.tableInfo.visible.booleanValue()) {
				newTable.view.setRecoveryMode(true, newTable.tableInfo.lastModified.longValue());
				return;
			}
		}
		break;
		// Queued by onTableParamsUpdate; the hands are dropped when window 106 is not open.
		case -7:
		{
			MyGamesListScreen myGamesScreen = (MyGamesListScreen)WindowManager.getWindowById(106);
			if (myGamesScreen != null) {
				myGamesScreen.onGamesReceived(currentEvent.hands);
				return;
			}
		}
		break;
		// Queued by onCreateTableResponse; only window 101 is closed, and the table info in the
		// event is not used here.
		case -5:
			WindowManager.destroyWindowById(101, false);
			return;
		case -4:
			TableListScreen.onTablesLoaded(currentEvent.players);
			return;
		// Queued by onLeaveTableResponse. While reconnects are pending, the event is dropped.
		// tableExists is read before destroying, so the default screen is shown only when this
		// removal empties a non-empty list, and only if UserProperties.isReady(). Example: with
		// one table open, the flag is true and the list is empty after the destroy.
		case -3: {
			Table table = findTableByServerId(currentEvent.tableId.intValue());
			Table.logInfo("leaveSpectatorResponse(): table = " + table);
			if (!GameServiceManager.hasPendingReconnects()) {
				boolean tableExists = !tables.isEmpty();
				destroyTable2(table);
				if (UserProperties.isReady()) {
					boolean shouldRefresh = tables.isEmpty() && tableExists;
					if (shouldRefresh) {
						ScreenFactory.showScreen((ActionListener)null);
					}
				}
				return;
			}
			break;
		}
		case 2:
			destroyTable2(findTableByServerId(currentEvent.tableId.intValue()));
			return;
		// When invites are disallowed and the table is not a command type, the invite is declined
		// automatically with seatNumber (postTableEvent's actionType) as the invitation code. If
		// invites are allowed, player is not read here, and showInviteDialog accepts a null
		// player.
		case 21:
		case 37:
			if (!GameConfig.isInvitesAllowedToGame() && !GameParamReader.isCommandType(currentEvent.player.detail)) {
				// auto reply
				GameServiceManager.sendOp53(
						currentEvent.seatNumber, Boolean.TRUE, "_invdeclinenotallowed", false);
				return;
			}
			SoundSettings.applyFxSettings();
			showInviteDialog(currentEvent.player, currentEvent.playerName,
					currentEvent.chatText, (currentEvent.seatNumber));
			return;
		case 32: {
			WindowManager.createDialog(
					"_info", "_gamemodulestarted", null, null, new TableActionListener(),
					-1, -1, -14, 0);
			return;
		}
		// Saves the open tables' ids so that onAuthorization can later ask for them again through
		// reopenTables.
		case 33: {
			WindowManager.createDialog("_info", "_gamemodulestopped", null, null, new ExitListener(), -1, -1, -14, 0);
			saveOpenedTables2();
			return;
		}
		// Builds the password screen for tableId. Skin -11 is created before initScreen, which is
		// given -11; finishLayout runs before the first child is widened. The window is registered
		// before showWindowById(107), which names it only by id.
		case 36: {
			WindowManager.activateWindowOne();
			Integer tableCode = currentEvent.tableId;
			TextInput passwordInput = new TextInput("");
			passwordInput.setAttached(true);
			passwordInput.setMatchParentWidth(true);
			passwordInput.setAlign(17);
			passwordInput.setConstraints(65536);
			passwordInput.setHint("_eterpass");
			ValueEditScreen passwordDialog = new ValueEditScreen(
					352, 373 ,"_eterpass", passwordInput, tableCode);
			ScreenFactory.getOrCreateSkin(-11);
			Layout panel = new Layout();
			panel.setPadding(10, 5, 10, 5);
			panel.add(passwordInput);
			passwordDialog.initScreen(panel, "_eterpass", 107, -11, false);
			passwordDialog.finishLayout();
			panel.get(0).setMatchParentWidth(true);
			WindowManager.registerWindow(passwordDialog, passwordDialog.getActionListener());
			WindowManager.showWindowById(107, false, 16, true);
			return;
		}
		// Events 40 to 46 update the table list window 8 when it is open and are dropped
		// otherwise.
		case 40: {
			Integer tableId = currentEvent.tableId;
			Record tableInfo = currentEvent.player;
			TableListScreen screen = (TableListScreen)WindowManager.getWindowById(8);
			if (screen != null) {
				screen.addTable(tableId, tableInfo);
				return;
			}
			break;
		}
		case 41: {
			Integer tableId = currentEvent.tableId;
			TableListScreen screen = (TableListScreen)WindowManager.getWindowById(8);
			if (screen != null) {
				screen.removeTable(tableId);
				return;
			}
			break;
		}
		case 42: {
			Integer tableId = currentEvent.tableId;
			// placeNumber must be non-null, since it is unboxed even though its value is not
			// passed on.
			currentEvent.placeNumber.intValue();
			TableListScreen screen = (TableListScreen)WindowManager.getWindowById(8);
			if (screen != null) {
				screen.occupyPlace(tableId);
				return;
			}
			break;
		}
		case 43: {
			Integer tableId = currentEvent.tableId;
			currentEvent.placeNumber.intValue();
			TableListScreen screen = (TableListScreen)WindowManager.getWindowById(8);
			if (screen != null) {
				screen.releasePlace(tableId);
				return;
			}
			break;
		}
		case 44: {
			Integer tableId = currentEvent.tableId;
			TableListScreen screen = (TableListScreen)WindowManager.getWindowById(8);
			if (screen != null) {
				screen.markTableRunning(tableId);
				return;
			}
			break;
		}
		case 45: {
			Integer tableId = currentEvent.tableId;
			TableListScreen screen = (TableListScreen)WindowManager.getWindowById(8);
			if (screen != null) {
				screen.markTableStopped(tableId);
				return;
			}
			break;
		}
		case 46: {
			Integer tableId = currentEvent.tableId;
			String statusText = currentEvent.playerName;
			TableListScreen screen = (TableListScreen)WindowManager.getWindowById(8);
			if (screen != null) {
				screen.updateOwner(tableId, statusText);
				return;
			}
			break;
		}
		// When UserProperties.isReady() is true, the guest message key, a "_doregister" button and
		// style -14 are used; otherwise the plain message, no buttons and -11.
		case 48: {
			WindowManager.activateWindowOne();
			String msg = UserProperties.isReady() ? "_quickgamenotfoundforguest" : "_quickgamenotfound";
			String[] buttons = null;
			int[] alignments = null;
			if (UserProperties.isReady()) {
				buttons = new String[] { "_doregister" };
				alignments = new int[] { 3 };
			}
			WindowManager.createDialog("_info", msg, buttons, alignments, new ResultDialogListener(), 1, 2, UserProperties.isReady() ? -14 : -11, 0);
			return;
		}
		// tableId must be non-null; it becomes the listener's callback dialog id.
		case 49:
		case 50:
			showBuyVipDialog(currentEvent.note, currentEvent.tableId.intValue());
			return;
		default:
			// routing
			dispatchEvent(currentEvent);
			break;
		}
	}

	/**
	 * Builds the invitation text from localization keys: a team invite gets the menu title and
	 * table title, another gets the factory's default text and the optional player message. The
	 * six buttons get ids 1 to 6 in the order of names, and the listener receives invitationCode
	 * to answer.
	 */
	private static void showInviteDialog(Record tableInfo, String playerNick, String playerMessage, Integer invitationCode) {
		StringBuffer buff = new StringBuffer();
		boolean isTeam = false;
		if (tableInfo != null) {
			isTeam = GameParamReader.isCommandType(tableInfo.detail);
		}
		if (playerNick != null) {
			buff.append(playerNick);
			buff.append(isTeam ? " _invreqmsgstartteam " : " _invreqmsgstart");
		} else {
			buff.append("_invreqsystemmsgstart");
		}
		if (tableInfo != null) {
			if (isTeam) {
				buff.append(((MainMenuScreen2)WindowManager.getWindowFactory()).getTitle());
				buff.append("\n" + tableInfo.title);
				buff.append('\n');				
			} else {
				buff.append(((MainMenuScreen2)WindowManager.getWindowFactory()).getDefaultText(tableInfo));
				if (playerMessage != null) {
					buff.append(playerMessage);
					buff.append('\n');
				}
			}
		} else {
			buff.append("\n");
		}
		buff.append("_invreqmsgend");
		InviteResponseListener listener = new InviteResponseListener(invitationCode);
		String[] names = new String[] { "_yes", "_no", "_invdeclinebusy", 
				"_invdeclinealreadyplaying", "_invdeclinegottago", "_invdeclinemaybelater" };
		int[] codes = new int[] { 1, 2, 3, 4, 5, 6 };
		Button[] buttons = new Button[names.length];
		for (int i = 0; i < buttons.length; i++) {
			MultiLineLabel text = new MultiLineLabel(names[i]);
			text.color = 9796; 
			// The first two buttons keep the label's own font; the four decline reasons use
			// GameFont's default font.
			if (i >= 2) {
				text.setFont(GameFont.getDefaultFont());
			}
			Button b = new Button();
			b.setId(codes[i]);
			b.setContentLayout(text, -1, -2, true);
			buttons[i] = b;
		}
		ChoiceDialog dlg = WindowManager.createCustomDialog(
				"_invinfidialogcaption", buff.toString(), buttons, listener,
				1, 2, -10);
		dlg.setAlign(3);
		dlg.timeout = 600000;
		dlg.delayMillis = 1000L;
		WindowManager.showWindow(dlg, false, 16, true);
	}

	/**
	 * Gold VIP players get nothing but a debug log. A "Vip" player is offered "_buygoldvip" (id
	 * 8), any other player "_buyvip" (id 7), and both get "_playjm" (id 9).
	 */
	private static void showBuyVipDialog(String msg, int callbackDialogId) {
		// ordinary and silver vip players get different offers
		if (UserProperties.isVip("GoldVip")) {
			AppShell.getLogger().logDebug("Ordinary game notification should not be shown to gold vip!");
			return;
		}
		String[] texts;
		int[] buttons;
		if (UserProperties.isVip("Vip")) {
			texts = new String[] { "_buygoldvip", "_playjm" };
			buttons = new int[] { 8, 9 };
		} else {
			texts = new String[] { "_buyvip", "_playjm" };
			buttons = new int[] { 7, 9 };
		}
		Button[] options = new Button[texts.length];
		for (int i = 0; i < options.length; i++) {
			MultiLineLabel text = new MultiLineLabel(texts[i]);
			text.color = 9796; 
			text.setFont(GameFont.getDefaultFont());
			Button b = new Button();
			b.setId(buttons[i]);
			b.setContentLayout(text, -1, -2, true);
			options[i] = b;
		}
		ChoiceDialog dlg = WindowManager.createCustomDialog(null, msg, options, new OrdinaryGamesNotificationListener(callbackDialogId), 
				-1, -1, -14);
		dlg.listBox.setVisibleRows(5);
		dlg.setAlign(3);
		dlg.timeout = 600000;
		dlg.delayMillis = 1000L;
		WindowManager.showWindow(dlg, false, 16, true);
	}

	/**
	 * Sends each saved id with an empty password, no label and no listener, then clears the list,
	 * so running it again does nothing until saveOpenedTables2 saves new ids.
	 */
	private static void reopenTables() {
		if (tablesToReopen !=  null) {
			Integer tableId;
			for (int i = 0; i < tablesToReopen.size(); i++) {
				tableId = (Integer)tablesToReopen.elementAt(i);
				Table.logInfo("try come up to table with id " + tableId);
				GameServiceManager.sendStringRequest(tableId, "", null, false, null);
			}
			tablesToReopen = null;
		}
	}

	/**
	 * Records the server id of every open table and of the selected one. Each table must have
	 * tableInfo, and getCurrentTable is non-null here because currentIndex stays in range while
	 * the list is non-empty. It does not close tables; closeAllTables destroys them after this
	 * call.
	 */
	private static void saveOpenedTables2() {
		if ((tables != null) && (tables.size() > 0)) {
			tablesToReopen = new Vector(tables.size());
			Table t;
			for (int i = 0; i < tables.size(); i++) {
				t = (Table)tables.elementAt(i); 
				tablesToReopen.addElement(t.tableInfo.recordId);
				Table.logInfo("handleGameModuleStopping(): stored table " + t.tableInfo.recordId);
			}
			currentTableId = getCurrentTable().tableInfo.recordId;
			Table.logInfo("saveOpenedTables(): current table = " + currentTableId);
		}
		TableListScreen screen = (TableListScreen)WindowManager.getWindowById(8);
		if (screen != null) {
			screen.releaseTables();
		}
		savedFilters = new Hashtable();
		tableFilters = null;
	}

	/**
	 * A null table is a no-op; otherwise it is removed from the list first and then its view's
	 * window is destroyed, so view must be non-null.
	 */
	private static void destroyTable2(Table table) {
		Table.logInfo("destroyTable(): table = " + table);
		if (table == null) {
			return;
		}
		removeTable(table);
		WindowManager.destroyWindowById(table.view.getId(), true);
	}

	/**
	 * Events with no tableId, or for a table that is not open, are dropped silently.
	 */
	private static void dispatchEvent(GameEvent event) {
		if (event.tableId == null) {
			return;
		}
		Table table = findTableByServerId(event.tableId.intValue());
		if (table == null) {
			return;
		}
		table.enqueueEvent(event);
	}

	private static void enqueueEvent(GameEvent e) {
		synchronized(TableManager.eventQueue) {
			TableManager.eventQueue.addElement(e);
		}
	}

	/**
	 * firstElement followed by removeElement removes index 0, because removeElement drops the
	 * first equal element, which is that same element.
	 */
	private static GameEvent dequeueEvent() {
		GameEvent e;
		synchronized(TableManager.eventQueue) {
			if (TableManager.eventQueue.size() == 0) {
				return null;
			}
			e = (GameEvent)TableManager.eventQueue.firstElement();
			TableManager.eventQueue.removeElement(e);
		}
		return e;
	}

	/**
	 * Window 101 is closed on both outcomes. On success, the open table with p's server id gets p
	 * as its new tableInfo, so p must be non-null.
	 */
	public static void onUpdateProfile(Header header, Record p) {
		Table.logInfo(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		Table.logInfo(" PROFILE Updated ");
		Table.logInfo(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		WindowManager.activateWindowOne();
		WindowManager.destroyWindowById(101, true);
		if (header.code != 1) {
			MainMenuScreen2.showError(header, null, null);
			return;
		}
		Table table = findTableByServerId(p.recordId.intValue());
		if (table != null) {
			table.setTableInfo(p);
			return;
		}
		Table.logError("handleUpdateTableProfileResponse(): Can't find table for profile updating!");
	}

	public static void onTableParamsUpdate(Header header, Backup[] hhs) {
		if (header.code != 1) {
			MainMenuScreen2.showError(header, null, null);
			return;
		}
		GameEvent e = new GameEvent();
		e.eventType = -7;
		e.hands = hhs;
		enqueueEvent(e);
	}

	public static void onGameLoadResponse(Header header) {
		if (header.code != 1) {
			WindowManager.activateWindowOne();
			MainMenuScreen2.showError(header, null, "_errgameload\n" + header.message);
			return;
		}
		WindowManager.destroyWindowById(106, false);
		return;
	}

	/**
	 * On failure the title is "_info" for code 25, else "_err".
	 */
	public static void onKicked(Header header, String playerNick) {
		WindowManager.activateWindowOne();
		if (header.code != 1) {
			String title = "_err";
			if (header.code == 25) {
				title = "_info";
			}
			MainMenuScreen2.showError(header, title, null);
			return;
		}
		NotificationManager.showLong(playerNick + " _kicked");
		return;
	}

	/**
	 * removeElement returns true only for an id that was pending, and such a response is consumed
	 * even when it reports an error.
	 */
	public static void onLeaveTableResponse(Header header, Integer tableId) {
		if (TableManager.pendingEnterIds.removeElement(tableId)) {
			// ignore responses to skipped enter table requests
			return;
		}
		if (header.code != 1) {
			MainMenuScreen2.showError(header, null, null);
			return;
		}
		GameEvent e = new GameEvent();
		e.eventType = -3;
		e.tableId = tableId;
		enqueueEvent(e);
	}

	/**
	 * Does nothing if 14 is in either list. Otherwise restoreTables asks again for tables still
	 * open, then reopenTables asks for ids saved when the module stopped.
	 */
	public static void onAuthorization(Header header, int[] forbiddenModules, int[] stoppedModules) {
		if (header.code != 1) {
			MainMenuScreen2.showError(header, null, null);
			return;
		}
		// don't restore if the tables module is forbidden
		if (forbiddenModules != null) {
			for (int i = 0; i < forbiddenModules.length; i++) {
				if (forbiddenModules[i] == 14) {
					Table.logError("Can't restore tables on player authorization: gameModuleId = " + 14 + " is forbidden");
					return;
				}
			}
		}
		// don't restore if the tables module is not started
		if (stoppedModules != null) {
			for (int i = 0; i < stoppedModules.length; i++) {
				if (stoppedModules[i] == 14) {
					Table.logInfo("Can't restore tables on player authorization: gameModuleId = " + 14 + " is not started");
					return;
				}
			}
		}
		restoreTables();
		reopenTables();
	}

	/**
	 * For each open table with tableInfo, adds one reconnect request, which a -8 event or a failed
	 * enter later completes, and sends tableTitle as the password. Example: tables 10 (protected)
	 * and 11 add two requests and send (10, its title) and (11, "").
	 */
	private static void restoreTables() {
		Vector tableIds = new Vector(); 
		Hashtable passwords = new Hashtable();
		for (int i = 0; i < tables.size(); i++) {
			Table t = getTableAt(i); 
			if (t.tableInfo != null) {
				tableIds.addElement(t.tableInfo.recordId);
				if (t.tableTitle != null) {
					passwords.put(t.tableInfo.recordId, t.tableTitle);
				}
				GameServiceManager.increaseReconnectRequests();
			}
		}
		Integer tableId;
		String password;
		for (int i = 0; i < tableIds.size(); i++) {
			tableId = (Integer)tableIds.elementAt(i);
			password = (String)passwords.get(tableId);
			if (password == null) {
				password = "";
			}
			GameServiceManager.sendStringRequest(tableId, password, null, false, null);
		}
	}

	/**
	 * Ids are saved while the tables still exist; destroying from the end keeps the indexes not
	 * yet visited unchanged as elements are removed.
	 */
	public static void closeAllTables(Header header) {
		if ((header != null) && (header.code != 1)) {
			MainMenuScreen2.showError(header, "_info", null);
		}
		saveOpenedTables2();
		for (int i = tables.size() - 1; i >= 0; i--) {
			destroyTable2(getTableAt(i));
		}
		WindowManager.resetWindows();
	}

	/**
	 * The new filter version is persisted at once, before the list reaches TableListScreen through
	 * event -4.
	 */
	public static void onTableListResponse(Header header, Record[] tableInfos, Integer filterVersion) {
		if (header.code != 1) {
			MainMenuScreen2.showError(header, null, null);
			return;
		}
		GameEvent e = new GameEvent();
		e.eventType = -4;
		e.players = tableInfos;
		if (filterVersion != null) {
			TableManager.filterVersion = filterVersion.intValue();
			SettingsStore.setInt(GameConfig.GAME_FILTER_KEY, "1.0.0", "tlfversion", TableManager.filterVersion);
		}
		enqueueEvent(e);
	}

	public static void onCreateTableResponse(Header header, Record tableInfo) {
		if (header.code != 1) {
			WindowManager.activateWindowOne();
			MainMenuScreen2.showError(header, "_errcreatetable", null);
			return;
		}
		GameEvent e = new GameEvent();
		e.eventType = -5;
		e.player = tableInfo;
		enqueueEvent(e);
	}

	/**
	 * Window 109 is closed first on every outcome. On code 30, tableId must be non-null. On
	 * success, requestId travels in count and allowed in accepted.
	 */
	public static void onTableStateResponse(Header header, Integer tableId, Integer requestId, Boolean allowed) {
		WindowManager.destroyWindowById(109, false);
		WindowManager.activateWindowOne();
		if (header.code != 1) {
			if (header.code == 30) {
				synchronized(FrameManager.getLock()) {
					showTableErrorDialog(header.message, findTableByServerId(tableId.intValue()));
				}
				return;
			}
			MainMenuScreen2.showError(header, null, null);
			return;
		}
		GameEvent e = new GameEvent();
		e.eventType = -9;
		e.tableId = tableId;
		e.count = requestId;
		e.accepted = allowed;
		enqueueEvent(e);
	}

	/**
	 * A single "_cshdsk" button with id 1; table may be null, as onFilterResult passes.
	 */
	private static void showTableErrorDialog(String msg, Table table) {
		GameTableListener dialogListener = new GameTableListener(table);
		WindowManager.createDialog("_err", msg, new String[] { "_cshdsk"}, 
				new int[] { 1 }, dialogListener, -1, -1, -14, 0);
	}

	/**
	 * Goes straight to the table's queue through dispatchEvent, skipping the shared queue, and is
	 * dropped if the table is not open.
	 */
	public static void onQuickGameResponse(Header header, Integer tableId, Target param) {
		if (header.code != 1) {
			MainMenuScreen2.showError(header, null, null);
			return;
		}
		GameEvent e = new GameEvent();
		e.eventType = 30;
		e.tableId = tableId;
		e.result = param;
		dispatchEvent(e);
	}

	/**
	 * The code argument is ignored; the key is always set to 0.
	 */
	public static void resetLastGame(int code) {
		TableManager.lastGameModuleId = 0;
	}

	/**
	 * The event is dispatched even after an error is shown. The cast keeps the low 32 bits, so
	 * 4294967297L becomes 1; tableId must be non-null.
	 */
	public static void onTableUnknownResponse(Header header, Long tableId) {
		WindowManager.activateWindowOne();
		if (header.code != 1) {
			MainMenuScreen2.showError(header, null, null);
		}
		GameEvent e = new GameEvent();
		e.eventType = -11;
		e.tableId = new Integer((int)tableId.longValue());
		e.game = header;
		dispatchEvent(e);
	}
	
	/**
	 * Codes 1 and 24 are both silent.
	 */
	public static void onNoOpResponse(Header header) {
		WindowManager.activateWindowOne();
		if ((header.code != 1) && (header.code != 24)) {
			MainMenuScreen2.showError(header, null, null);
		}
	}

	public static void onErrorOnly(Header header) {
		if (header.code != 1) {
			WindowManager.activateWindowOne();
			MainMenuScreen2.showError(header, null, null);
			return;
		}
	}

	public static void onTableJoin(Record tableInfo) {
		if (tableInfo != null) {
			openTableDialog(tableInfo.recordId);
		}
	}

	public static void onRejoinTable(TournamentSummary info) {
		if (info != null) {
			// The server table id comes from timestamp, cut to an int the same way.
			Integer tableId = new Integer((int)info.timestamp.longValue());
			openTableDialog(tableId);
		}
	}

	/**
	 * Unlike reopenTables, this sends AppConfig.sendingLabel, true, and a cancel listener bound to
	 * the table id.
	 */
	private static void openTableDialog(Integer tableId) {
		ComeUpCancelListener listener = new ComeUpCancelListener(tableId);
		GameServiceManager.sendStringRequest(tableId, "", AppConfig.sendingLabel, 
				true, listener);
	}

	/**
	 * Server id to window code: a table open under local id 2 gives 4098, and one not open gives
	 * -1.
	 */
	static int getTableCodeById(int tableId) {
		Table t = findTableByServerId(tableId);
		if (t == null) {
			return -1;
		}
		return 4096 + t.tableId;
	}

	/**
	 * Does nothing when no saved list exists.
	 */
	static void retryReopenTables() {
		reopenTables();
	}

}

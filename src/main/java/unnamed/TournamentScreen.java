/*
 * Shows one tournament on four tabs: info, players, tables and prizes. All four are built from a
 * TournamentData parsed in onState. Each pane's enabled flag works as a "needs rebuild" mark: an
 * update method rebuilds its pane only while the flag is set, then clears it, and selecting a tab
 * (action 12) calls the matching update. Live events in onTournamentEvent patch tournamentData
 * first. They then either edit the visible table in place or set the flag of a hidden pane so it
 * is rebuilt on its next visit. Widget changes are made while holding FrameManager.getLock(), and
 * onFinish unregisters the screen and sends a closing message carrying the tournament revision.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Registered both as the detail listener for requests it sends and as
 * TournamentService.moneyListener for live tournament events.
 */
public final class TournamentScreen extends BaseScreen implements TournamentDetailListener, TournamentStateListener {

	/**
	 * Two-row root layout: the user bar in row 0 and the tab container in row 1.
	 */
	private GridTable mainLayout;
	private ColumnLabel nameLabel;
	private ColumnLabel prizeLabel;
	private ColumnLabel guaranteedLabel;
	private ColumnLabel playersLabel;
	private ColumnLabel maxPlayersLabel;
	private ColumnLabel prizePoolLabel;
	/**
	 * Filled when updateInfoPane first builds the info layout, so these labels stay null until
	 * onState has run once.
	 */
	private TimerLabel timerLabel;
	private TimerLabel statusLabel;
	private MultiLineLabel messageLabel;

	private TabState tabPane;
	private SelectableList membersPane;
	private SelectableList infoPane;
	private SelectableList payoutsPane;
	private SelectableList tablesPane;

	/**
	 * Set once in the constructor from MainMenuScreen2.createUserBar2 and placed in row 0 of
	 * mainLayout.
	 */
	private Widget titleLabel = null;
	/**
	 * Scrollable box holding messageLabel in its second row; updateLayout writes to it on every
	 * refresh.
	 */
	private GridTable messagePane;

	/**
	 * Lives in row 3 of the info layout; updateRegistrationButton creates it, relabels it, or sets
	 * the field to null depending on the tournament flags and the user's level.
	 */
	private Button registerButton;

	/**
	 * Null until onState, and every update and event handler reads it, so none of them may run
	 * earlier.
	 */
	private TournamentData tournamentData;
	/**
	 * Maps each cell widget of the tables tab to the TournamentHolder of its row. Action 10 uses
	 * it to rejoin a table, and removeTable uses it to find the row to delete.
	 */
	private Hashtable rowToTable = new Hashtable();


	/**
	 * The order in which the tabs are added here gives their indexes: info 0, players 1, tables 2,
	 * prizes 3. The selectedIndex checks in onAction and in the event handlers rely on that order.
	 */
	public TournamentScreen() {
		this.setTheme(ResourceManager.getFont(5));
		mainLayout = new GridTable(new int[]{ -200 }, new int[]{ -201, -200 });
		mainLayout.setMatchParent(true);
		mainLayout.setCellState(0, 0, 0);

		titleLabel = MainMenuScreen2.createUserBar2("jagmoney", 14);
		mainLayout.insertCell(titleLabel, 0, 0);

		tabPane = new TabState();
		tabPane.setMatchParent(true);
		createInfoPane();
		new CellRenderer();
		createMembersPane();
		new StatCellRenderer();
		ColumnLabel tablesTab = createLabel("_tables");
		tablesTab.color = 0;
		createTablesPane(tablesTab);
		new LabelFactory();
		ColumnLabel payoutsTab = createLabel("_prizes");
		payoutsTab.color = 0;
		createPayoutsPane(payoutsTab);
		tabPane.setActionListener(this);
		addFocusListener(tabPane);

		mainLayout.insertCell(tabPane, 0, 1);

		ScreenFactory.getOrCreateSkin(-11);
		setContentsWithTitle(mainLayout, "", 121, -11, true);
	}

	private void createInfoPane() {
		System.out.println("TournamentScreen.createInfoPane()");
		infoPane = new SelectableList();
		ColumnLabel tab = createLabel("_info");
		tab.color = 0;
		tabPane.addTab(infoPane, tab);
	}

	private void createMembersPane() {
		System.out.println("TournamentScreen.createMembersPane()");
		membersPane = new SelectableList();
		// Stores the screen's theme in a static field of CellRenderer before any member cells are
		// created.
		CellRenderer.labelFont = theme;
		ColumnLabel tab = createLabel("_players");
		tab.color = 0;
		tabPane.addTab(membersPane, tab);
	}

	private void createTablesPane(ColumnLabel tab) {
		System.out.println("TournamentScreen.createTablesPane()");
		tablesPane = new SelectableList();
		tabPane.addTab(tablesPane, tab);
	}

	private void createPayoutsPane(ColumnLabel tab) {
		System.out.println("TournamentScreen.createPayoutsPane()");
		payoutsPane = new SelectableList();
		tabPane.addTab(payoutsPane, tab);
	}


	protected final void onItemPressed(int paramInt) {
		System.out.println("TournamentScreen.onItemPressed(): " + paramInt);
	}

	public final void onOperationAccepted(Class paramClass) {
		System.out.println("TournamentScreen.onAccept(): " + paramClass);
	}

	public final void onOperationDropped(Class paramClass, boolean paramBoolean) {
		System.out.println("TournamentScreen.onReject(): " + paramClass);
	}

	/**
	 * Entry point for data: the snapshot becomes tournamentData, this screen starts receiving live
	 * events, and the info tab is built. Only the info pane's flag is cleared here; the other
	 * panes build on their first tab selection.
	 */
	public final void onState(Ack paramAck, Snapshot paramSnapshot) {
		tournamentData = TournamentData.parseFrom(paramSnapshot);
		TournamentService.moneyListener = this;
		updateInfoPane();
	}

	protected final void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
	}


	/**
	 * Tab and value labels all share the screen theme; callers set the colour afterwards.
	 */
	private ColumnLabel createLabel(String text) {
		ColumnLabel columnLabel = new ColumnLabel((byte) 0);
		columnLabel.setTheme(theme);
		columnLabel.setText(text);
		return columnLabel;
	}

	/**
	 * Gives every cell of the grid the same background and one unit of padding on each side,
	 * walking rows and then columns.
	 */
	private static void styleCells(GridTable grid, Painter background) {
		int cols = grid.model.getColumnCount();
		int rows = grid.model.getRowCount();

		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < cols; x++) {
				Widget cell = grid.getCell(x, y);
				cell.setBackground(background);
				cell.setPadding(1, 1, 1, 1);
			}
		}
	}

	/**
	 * Stripes data rows by parity: rows 0, 2, 4 get ALT_THEME and rows 1, 3 get DARK_THEME. It is
	 * rerun after rows are added or removed so the stripes stay alternating.
	 */
	private static void styleTable(TableView table) {
		for (int y = 0; y < table.getDataRowCount(); y++) {
			Painter bk = (y & 1) == 0 ? GameConfig.ALT_THEME : GameConfig.DARK_THEME;
			for (int x = 0; x < table.getColumnCount(); x++) {
				table.getCellAt(x, y).setBackground(bk);
			}
		}
		// Cell spacing is two thirds of the app spacing, rounded down by integer division: 6 gives
		// 12/3 = 4, and 5 gives 10/3 = 3.
		table.setCellSpacing((AppConfig.getTableSpacing() << 1) / 3);
		table.setMatchParentWidth(true);
		table.setBackground(GameConfig.ALT_THEME);
		table.enableFocus();
	}

	/**
	 * Sends the action to the base class first, then handles the screen's own codes: 1 for button
	 * presses, 8 to close the window, 7 to move focus, 10 for a tap on a cell in the tables tab,
	 * and 12 for a tab change.
	 */
	public final void onAction(int paramInt, Widget paramWidget1, Widget paramWidget2) {
		System.out.println("TournamentScreen.onAction()" + paramInt);
		System.out.println("TournamentScreen.onAction()forwarder: " + paramWidget1);
		System.out.println("TournamentScreen.onAction()forwarderID: " + paramWidget1.getId());
		System.out.println("TournamentScreen.onAction()sender: " + paramWidget2);
		System.out.println("TournamentScreen.onAction()senderID: " + paramWidget2.getId());
		super.onAction(paramInt, paramWidget1, paramWidget2);

		switch (paramInt) {
			case 1:
				// The button id decides the request: id 1 sends detail code 5 and id 2 sends code
				// 3, both keyed by the tournament revision. The answer comes back through
				// onDetail.
				switch (paramWidget2.getId()) {
					case 1: //_registration
						TournamentService.sendDetailRequest(tournamentData.source.revision, 5, this);
						break;
					case 2: //_unregistration
						TournamentService.sendDetailRequest(tournamentData.source.revision, 3, this);
						break;
				}
				break;
			case 8:
				WindowManager.destroyWindowById(this.getId(), true);
				break;
			case 7:
				// Moves focus back one step and then forward one step, which lands on the current
				// position again.
				FrameManager.focusPrevious();
				FrameManager.focusNext();
				break;
			case 10: {
					TournamentHolder tableData;
					// Only cells registered in rowToTable by updateTablesPane or addTable resolve
					// to a holder; for any other sender the lookup gives null and nothing happens.
					tableData = (TournamentHolder) rowToTable.get(paramWidget2);
					System.out.println("TournamentScreen.onAction()tableData= " + tableData);
					if (tableData != null) {
						TableManager.onRejoinTable(tableData.request);
					}
				}
				break;
			case 12: {
					// Rebuilds the newly selected tab only if its pane has been marked for
					// rebuild; otherwise the update method returns without doing anything.
					int tabIndex = tabPane.selectedIndex;
					System.out.println("TournamentScreen.onAction()tabIndex= " + tabIndex);
					switch (tabIndex) {
						case 0:
							updateInfoPane();
							break;
						case 1:
							updateMembersPane();
							break;
						case 2:
							updateTablesPane();
							break;
						case 3:
							updatePayoutList();
							break;
					}
				}
				break;
		}
	}

	/**
	 * Rebuilds the prizes tab as a two-row layout: nameLabel on top and a new two-column table
	 * below it, with one data row per entry in tournamentData.prizes.
	 */
	private void updatePayoutList() {
		System.out.println("TournamentScreen.updatePayoutList()needUpdate: " + payoutsPane.enabled);
		if (payoutsPane.enabled) {
			// The layout is created the first time only; later rebuilds reuse it and put the new
			// table over row 1.
			GridTable facade = (GridTable) payoutsPane.getFirstItem();
			GridTable layout = null;
			if (facade == null) {
				System.out.println("TournamentScreen.updatePayoutList(create layout)");
				layout = new GridTable(new int[] {-200}, new int[]{-201, -200});
				layout.insertCell(nameLabel, 0, 0);
				layout.setCellState(0, 0, 0);
				payoutsPane.replaceItem(layout);
			} else {
				layout = facade;
			}
			ObjectList prizes = tournamentData.prizes;
			int rows = prizes.size();
			TableView table = new TableView(new int[]{-201, -200}, GridTable.filledArray(rows, -201), true, true);
			int cols1 = table.getColumnCount();
			int rows1 = table.getDataRowCount();

			int x;
			// Header texts for the two columns: position and prize.
			for (x = 0; x < cols1; x++) {
				ColumnLabel lbl = null;
				switch (x) {
					case 0:
						lbl = LabelFactory.createLabel("_position");
						break;
					case 1:
						lbl = LabelFactory.createLabel("_prize");
						break;
				}
				table.setColumnCells(lbl, x);
				table.getHeaderCell(x).setBackground(GameConfig.DEFAULT_THEME);
				table.setCellBorder(x, 1, 1, 1, 1);
			}

			for (int y = 0; y < rows1; y++) {
				for (x = 0; x < cols1; x++) {
					// Each prize entry is a Tile: its index fills column 0 and its label fills
					// column 1.
					Tile tile = (Tile) prizes.elementAt(y);
					Widget cell = null;
					switch (x) {
						case 0:
							cell = LabelFactory.createLabel(String.valueOf(tile.index));
							break;
						case 1:
							cell = LabelFactory.createLabel(tile.label);
							break;
					}
					// Any column without a case gets an empty label, so every slot in the table is
					// filled.
					if (cell == null) {
						cell = LabelFactory.createLabel("");
					}
					cell.setAlign(6);
					table.insertCell(cell, x, y);
					Widget valueCell = table.getCellAt(x, y);
					valueCell.setPadding(1, 1, 1, 1);
				}
			}
			styleTable(table);
			addFocusListener(table);
			layout.insertCell(table, 0, 1);
			// Clearing the flag keeps later visits to this tab from building the table again until
			// an event sets the flag.
			payoutsPane.enabled = false;
		}
	}


	/**
	 * Rebuilds the tables tab from tournamentData.tables with four columns (number, players,
	 * minimum stack, maximum stack). StatCellRenderer fills each cell from the tournament data and
	 * that table's holder.
	 */
	private void updateTablesPane() {
		System.out.println("TournamentScreen.updateTablesPane()needUpdate: " + tablesPane.enabled);
		if (tablesPane.enabled) {
			GridTable facade = (GridTable) tablesPane.getFirstItem();
			GridTable layout = null;
			if (facade == null) {
				System.out.println("TournamentScreen.updateTablesPane(create layout)");
				layout = new GridTable(new int[] {-200}, new int[]{-201, -200});
				layout.insertCell(nameLabel, 0, 0);
				layout.setCellState(0, 0, 0);
				tablesPane.replaceItem(layout);
			} else {
				layout = facade;
			}
			final ObjectList tables = tournamentData.tables;
			int rows = tables.size();
			final TableView table = new TableView(new int[]{-201, -200,
				-201, -201}, GridTable.filledArray(rows, -201), true, true);
			int cols1 = table.getColumnCount();
			int rows1 = table.getDataRowCount();

			int x;
			for (x = 0; x < cols1; x++) {
				ColumnLabel lbl = null;
				switch (x) {
					case 0:
						lbl = StatCellRenderer.createLabel("_number");
						break;
					case 1:
						lbl = StatCellRenderer.createLabel("_players");
						break;
					case 2:
						lbl = StatCellRenderer.createLabel("_minstack");
						break;
					case 3:
						lbl = StatCellRenderer.createLabel("_maxstack");
						break;
				}
				table.setColumnCells(lbl, x);
				table.getHeaderCell(x).setBackground(GameConfig.DEFAULT_THEME);
				table.setCellBorder(x, 1, 1, 1, 1);
			}
			for (int y = 0; y < rows1; y++) {
				TournamentHolder tableInfo = (TournamentHolder) tables.elementAt(y);
				for (x = 0; x < cols1; x++) {
					Widget cell = null;
					cell = StatCellRenderer.createStatCell(tournamentData, tableInfo, x);
					table.insertCell(cell, x, y);
					cell = table.getCellAt(x, y);
					// Every cell of the row is mapped to the same holder, so a tap on any column
					// resolves to the same table in action 10.
					rowToTable.put(cell, tableInfo);
					cell.setPadding(1, 1, 1, 1);
				}
			}
			table.setLocked(true);
			table.lockHorizontal();
			table.enableRowSeparators();
			table.setActive3(true);
			table.markDataDirty();
			// Actions from this table reach onAction, where code 10 looks up the tapped cell in
			// rowToTable.
			table.setActionListener(this);

			styleTable(table);
			addFocusListener(table);
			layout.insertCell(table, 0, 1);
			tablesPane.enabled = false;
		}
	}


	/**
	 * Rebuilds the players tab. The column set depends on tournamentData.source.mode: modes 1 to 4
	 * have a single name column, and modes 5 to 7 have position, name, chips and prize.
	 */
	private void updateMembersPane() {
		System.out.println("TournamentScreen.updateMembersPane()needUpdate: " + membersPane.enabled);
		if (membersPane.enabled) {
			GridTable facade = (GridTable) membersPane.getFirstItem();
			GridTable layout = null;
			if (facade == null) {
				System.out.println("TournamentScreen.updateMembersPane(create layout)");
				layout = new GridTable(new int[] {-200}, new int[]{-201, -200});
				layout.insertCell(nameLabel, 0, 0);
				layout.setCellState(0, 0, 0);
				membersPane.replaceItem(layout);
			} else {
				layout = facade;
			}
			TableView table = null;
			int rows = 0;
			int tStatus = tournamentData.source.mode;
			final int[] cellSize;
			// A mode change can change the number of columns, which is why the mode-change event
			// marks this pane for rebuild.
			switch (tStatus) {
				case 1:
				case 3:
				case 2:
				case 4:
					cellSize = new int[]{-200};
					break;
				case 5:
				case 6:
				case 7:
					cellSize = new int[]{-201, -200,
						-201, -201};
					break;
				default:
					cellSize = null;
			}
			rows = tournamentData.members.size();
			int y;
			ObjectList members = tournamentData.members;
			// A mode outside 1 to 7 leaves cellSize null when the table is created.
			table = new TableView(cellSize, GridTable.filledArray(rows, -201), true, true);
			int cols1 = table.getColumnCount();
			int rows1 = table.getDataRowCount();

			for (int x = 0; x < cols1; x++) {
				ColumnLabel lbl = null;
				switch (tStatus) {
					case 1:
					case 3:
					case 2:
					case 4:
						switch (x) {
							case 0:
								lbl = CellRenderer.createLabel("_name", false, null);
								break;
						}
						break;
					case 5:
					case 6:
					case 7:
						switch (x) {
							case 0:
								lbl = CellRenderer.createLabel("_position", false, null);
								break;
							case 1:
								lbl = CellRenderer.createLabel("_name", false, null);
								break;
							case 2:
								lbl = CellRenderer.createLabel("_gamechipses", false, null);
								break;
							case 3:
								lbl = CellRenderer.createLabel("_prize", false, null);
								break;
						}
						break;
				}
				table.setColumnCells(lbl, x);
				table.getHeaderCell(x).setBackground(GameConfig.DEFAULT_THEME);
				table.setCellBorder(x, 1, 1, 1, 1);
			}
			for (y = 0; y < rows1; y++) {
				for (int x = 0; x < cols1; x++) {
					Widget cell = null;
					// CellRenderer receives the mode as well as the column index, so it can choose
					// what goes in each column.
					cell = CellRenderer.createCell((Record2) members.elementAt(y), x, y, tStatus);
					table.insertCell(cell, x, y);
					cell = table.getCellAt(x, y);
					cell.setPadding(1, 1, 1, 1);
				}
			}
			styleTable(table);
			addFocusListener(table);
			layout.insertCell(table, 0, 1);
			membersPane.enabled = false;
		}
	}


	/**
	 * Builds the info layout once and then refreshes its text through updateLayout on every call
	 * while the pane is marked. The five rows hold the timers, the title block, the player counts,
	 * the registration button and the scrollable message.
	 */
	private void updateInfoPane() {
		System.out.println("TournamentScreen.updateInfoPane()needUpdate: " + infoPane.enabled);
		if (infoPane.enabled) {
			GridTable facade = (GridTable) infoPane.getFirstItem();
			GridTable layout = null;
			if (facade == null) {
				System.out.println("TournamentScreen.updateInfoPane(create layout)");
				layout = new GridTable(new int[]{-200}, new int[]{-201, -201,
					-201, -201, -200});

				// On first build this also creates every label that updateLayout and the event
				// handlers write to directly, including nameLabel, which the other tabs reuse as
				// their header.
				layout.setSelectable(true);
				layout.highlightColor = 0x2f333e;
				infoPane.replaceItem(layout);

				Container timeLabels = new Container();
				timeLabels.setBackground(GameConfig.DEFAULT_THEME);
				timeLabels.setMatchParentWidth(true);

				timerLabel = new TimerLabel();
				timerLabel.setTheme(theme);
				timerLabel.setAlign(6);
				timerLabel.setPadding(1, 1, 1, 1);
				timeLabels.add(timerLabel);

				statusLabel = new TimerLabel();
				statusLabel.setTheme(theme);
				statusLabel.setAlign(8);
				statusLabel.setPadding(1, 1, 1, 1);
				timeLabels.add(statusLabel);

				Container titleBlock = new Layout();
				nameLabel = createLabel("");
				nameLabel.color = 0xffd200;
				nameLabel.setAlign(3);
				titleBlock.add(nameLabel);
				String prizePool = "_prizepool";
				prizePoolLabel = new MultiLineLabel();
				prizePoolLabel.setTheme(theme);
				prizePoolLabel.setText(prizePool);
				prizePoolLabel.setAlign(3);
				titleBlock.add(prizePoolLabel);
				prizeLabel = createLabel("");
				prizeLabel.color = 0xffd200;
				prizeLabel.setAlign(3);
				titleBlock.add(prizeLabel);
				guaranteedLabel = createLabel("");
				guaranteedLabel.setAlign(3);
				titleBlock.add(guaranteedLabel);

				GridTable statsTable = new GridTable(new int[]{-200, -200}, new int[]{-201});
				statsTable.setMatchParentHeight(false);
				statsTable.setSelectable(true);
				statsTable.highlightColor = 0x2f333e;
				Container playersBox = new Layout();
				playersBox.setBackground(GameConfig.DEFAULT_THEME);
				maxPlayersLabel = createLabel("");
				playersBox.add(maxPlayersLabel);
				playersLabel = createLabel("");
				playersLabel.color = 0xffd200;
				playersBox.add(playersLabel);
				// Only cell (1, 0) gets content; styleCells then gives every cell of the
				// two-column grid the same background and padding.
				statsTable.insertCell(playersBox, 1, 0);
				styleCells(statsTable, GameConfig.DEFAULT_THEME);


				// A fresh info layout has no button in row 3, so the field is reset here;
				// updateLayout's call to updateRegistrationButton then creates and inserts a new
				// one.
				registerButton = null;

				messagePane = new GridTable(new int[]{-200}, new int[]{-201, -201});
				messagePane.setMatchParentHeight(false);
				messageLabel = new MultiLineLabel("");
				messageLabel.setTheme(theme);
				messageLabel.setPadding(1, 1, 1, 1);
				messagePane.insertCell(messageLabel, 0, 1);
				ScrollPane scroller = new ScrollPane(messagePane);
				scroller.setBackground(GameConfig.ALT_THEME);
				scroller.setScrollingEnabled(true);
				addFocusListener(scroller);

				layout.insertCell(timeLabels, 0, 0);
				layout.insertCell(titleBlock, 0, 1);
				layout.setCellState(0, 1, 0);
				layout.insertCell(statsTable, 0, 2);
				// Row 3 keeps only a background until updateRegistrationButton inserts the button
				// there.
				layout.getCell(0, 3).setBackground(GameConfig.ALT_THEME);
				layout.insertCell(scroller, 0, 4);
			}

			updateLayout();
			infoPane.enabled = false;
		}
	}


	/**
	 * Writes the current snapshot into the info labels, holding the frame lock so drawing does not
	 * see a half-updated pane. The timers depend on mode and limit type.
	 */
	private void updateLayout() {
		Snapshot info = tournamentData.source;
		System.out.println("TournamentScreen.updateLayout()info: " + info);
		System.out.println("TournamentScreen.updateLayout()info.name: " + info.name);

		synchronized (FrameManager.getLock()) {
			int tStatus = info.mode;
			System.out.println("TournamentScreen.updateLayout()tStatus= " + tStatus);
			switch (tStatus) {
				case 2:
				case 3:
				case 4:
					// For modes 2 to 4 with limit type 2, the start moment is shown as date and
					// time, and statusLabel counts down the gap between that moment and now.
					if (info.bounds.limitType == 2) {
						long startDate = TournamentHelper.getTotalTimeout(tournamentData);
						String timerText = TournamentHelper.formatDate(startDate) + "," + " " + TournamentHelper.formatTime(startDate);
						timerLabel.setText(timerText);
						statusLabel.setPrefix("_startin ");
						statusLabel.start(startDate - System.currentTimeMillis(), true);
					}
					Integer maxPlayers = info.width;
					if (maxPlayers != null) {
						maxPlayersLabel.setText("Игроков" + "(макс. " + maxPlayers + ")");
					} else {
						maxPlayersLabel.setText("Игроков");
					}
					playersLabel.setText(String.valueOf(info.height));
					break;
				case 5: {
						if (info.bounds.limitType == 2) {
							// In mode 5 with limit type 2, timerLabel shows time since the start,
							// passed as a positive duration with the second argument false. For
							// example, a start at 10:00 and a current time of 10:05 give 300000
							// ms.
							long tournamentTime = TournamentHelper.getTotalTimeout(tournamentData);
							timerLabel.setPrefix("_totaltime ");
							long duration = System.currentTimeMillis() - tournamentTime;
							timerLabel.start(duration, false);
						}
						maxPlayersLabel.setText("Игроков");
						playersLabel.setText(0 + "(" + String.valueOf(info.height) + ")");
					}
					break;
				case 6:
					statusLabel.stop();
					statusLabel.setText("_tournamentover");
					break;

				default:
					timerLabel.setText("");
					statusLabel.stop();
					statusLabel.setText("");
			}

			nameLabel.setText(info.name);
			Integer depthPrize = info.depth;
			// A numeric prize gets the currency suffix of the tournament type; without one, the
			// snapshot's free text is shown as the prize.
			if (depthPrize != null) {
				prizeLabel.setText(String.valueOf(depthPrize) + TournamentHelper.getTypeSuffix(tournamentData));
			} else {
				prizeLabel.setText(info.text);
			}

			long guaranteed = TournamentHelper.getPrizePool(tournamentData);
			// The guaranteed line is written only when the pool is positive; otherwise the label
			// keeps whatever text it had before.
			if (guaranteed > 0) {
				guaranteedLabel.setText("(" + guaranteed + TournamentHelper.getTypeSuffix(tournamentData) + " _guaranteed" + ")");
			}
			messageLabel.setText(info.note);
			// The button is refreshed on every layout update so that it follows changes to the
			// user's registration level.
			updateRegistrationButton();
			messagePane.insertCell(null, 0, 0);
		}//synchronized
	}



	/**
	 * Handles the answer to a registration or unregistration request: any slot other than 1 shows
	 * the answer's text in an error dialog, and slot 1 produces no message.
	 */
	public final void onDetail(Ack paramAck) {
		System.out.println("TournamentScreen.tournamentRegistrationResponse()result: " + paramAck);
		if (paramAck.slot != 1) {
			WindowManager.createErrorDialog(paramAck.text, null);
		}
	}

	/**
	 * Reads the revision before unregistering, then sends message id 9 with the revision written
	 * as int64 field 1. Clearing moneyListener last means later events no longer reach this
	 * screen.
	 */
	public final void onFinish() {
		super.onFinish();
		final long revision = tournamentData.source.revision;
		TournamentService.getInstance().unregisterHandler(this);
		final TournamentProtocolHandler trnmntProtocolHandler = (TournamentProtocolHandler) ((ActivatableService) TournamentService.getInstance()).connection;
		Long rev = new Long(revision);

		{
			ProtoWriter packet = ProtoWriter.newInstance();
			packet.writeInt64(1, rev.longValue());
			byte[] data = packet.toByteArray();
			byte id = 9;
			trnmntProtocolHandler.sendMessage(id, data);
		}
		TournamentService.moneyListener = null;
	}

	public final void onTournamentEvent(int eventType, Long revision, int mode, Record2 record, TournamentSummary changes, Integer count, Integer cash) {
		System.out.println("-----------=============     TournamentScreen.tournamentEvent()eventType: " + eventType);

		// Events carrying another tournament's revision are logged and dropped, so a late event
		// cannot change this screen's data.
		if (tournamentData.source.revision != revision.longValue()) {
			String message = "[TournamentScreen]" + "Handle event error! Invalid tournament id[" + revision.longValue() + "]! Should be " + tournamentData.source.revision;
			AppShell.getLogger().log(message);
			return;
		}
		switch (eventType) {
			case 3: {           // mode changed
					int newMode = mode;
					// A mode change always marks the info and players panes, because both show
					// mode-dependent content. Whichever of them is visible is rebuilt right away;
					// the others wait for their next tab selection.
					if (newMode != tournamentData.source.mode) {
						tournamentData.source.mode = newMode;
						synchronized (FrameManager.getLock()) {
							switch (tabPane.selectedIndex) {
								case 0:
									infoPane.enabled = true;
									updateInfoPane();
									membersPane.enabled = true;
									break;
								case 1:
									infoPane.enabled = true;
									membersPane.enabled = true;
									updateMembersPane();
									break;
								default:
									infoPane.enabled = true;
									membersPane.enabled = true;
							}
						}
					}
				}
				break;
			case 5:  {             // membership
					Integer newCount = count;
					System.out.println("TournamentScreen.tournamentEvent()memberinfo.userNick: " + record.key);
					Record2 member = record;
					// Kind 6 adds the member and kinds 7 and 8 remove them. Other kinds change
					// only the count and, for the current user, the registration level.
					switch (member.kind) {
						case 6:
							addMember(member);
							break;
						case 7:
						case 8:
							removeMember(member);
							break;
					}
					// The count is compared with equals on Integer values; when it changes, the
					// label is updated directly if the info tab is visible, and otherwise the info
					// pane is marked.
					if (!tournamentData.source.height.equals(newCount)) {
						synchronized (FrameManager.getLock()) {
							tournamentData.source.height = newCount;
							if (tabPane.selectedIndex == 0) {
								playersLabel.setText(String.valueOf(newCount));
							} else {
								infoPane.enabled = (true);
							}
						}
					}
					// When the event concerns the logged-in user, their new kind becomes the
					// registration level, which decides which button updateRegistrationButton
					// shows.
					if (member.key.equals(UserProperties.getNick())) {
						tournamentData.source.level = member.kind;
						updateRegistrationButton();
					}
				}
				break;
			case 8:                    // table created
				addTable(changes);
				break;
			case 9:                    // table destroyed
				removeTable(changes);
				break;
			case 15: {                    // prizes
					// The new prize amount goes into source.depth, the same field updateLayout
					// reads, so a later rebuild shows it as well.
					Integer d = cash;
					synchronized (FrameManager.getLock()) {
						tournamentData.source.depth = d;
						if (tabPane.selectedIndex == 0) {
							prizeLabel.setText(String.valueOf(d) + TournamentHelper.getTypeSuffix(tournamentData));
						} else {
							infoPane.enabled = true;
						}
					}
				}
				break;
			default:
				String message = "[TournamentScreen]" + "Handle event. Unknown event type: " + eventType;
				AppShell.getLogger().log(message);
				System.out.println("TournamentScreen.tournamentEvent(-= !!! ACHTUNG !!! =-) Event[" + eventType + "] does not handled!");
		}
	}

	/**
	 * Linear search by key that returns the first matching member, or null when there is none.
	 */
	private Record2 findMember(String id) {
		Record2 result = null;
		ObjectList members = tournamentData.members;

		for (int i = 0; i < members.size(); i++) {
			Record2 member = (Record2) members.elementAt(i);
			if (id.equals(member.key)) {
				result = member;
				break;
			}
		}
		return result;
	}

	/**
	 * Ignores a member already in the list by key, so repeated join events do not add duplicate
	 * rows.
	 */
	private void addMember(Record2 member) {
		Record2 found = findMember(member.key);

		if (found == null) {
			synchronized (FrameManager.getLock()) {
				ObjectList members = tournamentData.members;
				members.addElement(member);

				if (tabPane.selectedIndex == 1) {
					GridTable facade = (GridTable) membersPane.getFirstItem();
					TableView table = (TableView) facade.getCellAt(0, 1);
					// Appends an empty row and fills it at the last data index. For example, with
					// 3 rows before the call, the table has 4 afterwards and the new cells go to
					// row 3, which is also the member's index in the list it was just appended to.
					table.addHeaderRow();
					int cols = table.getColumnCount();
					int rows = table.getDataRowCount() - 1;

					int tStatus = tournamentData.source.mode;

					for (int x = 0; x < cols; x++) {
						Widget cell = null;
						cell = CellRenderer.createCell((Record2) members.elementAt(rows), x, rows, tStatus);
						table.insertCell(cell, x, rows);
						cell = table.getCellAt(x, rows);
						cell.setPadding(1, 1, 1, 1);
					}
					// Restyling recolours every row, so the new row takes its stripe colour from
					// its parity.
					styleTable(table);
				} else {
					membersPane.enabled = true;
				}
			}
		}
	}

	/**
	 * Removes a member only if it is found by key, and deletes the first table row whose ItemLabel
	 * item has that key.
	 */
	private void removeMember(Record2 member) {
		Record2 found = findMember(member.key);

		if (found != null) {
			synchronized (FrameManager.getLock()) {
				ObjectList members = tournamentData.members;
				members.removeElement(found);

				if (tabPane.selectedIndex == 1) {
					GridTable facade = (GridTable) membersPane.getFirstItem();
					TableView table = (TableView) facade.getCellAt(0, 1);
					int rows = table.getDataRowCount();

					for (int y = 0; y < rows; y++) {
						ItemLabel labels = (ItemLabel) table.getCellByIndex(y);
						if (labels.item.key.equals(found.key)) {
							table.removeRow(y);
							break;
						}
					}
					// Rows after the removed one move up by one, so the stripes are recomputed for
					// the whole table.
					styleTable(table);
				} else {
					membersPane.enabled = true;
				}
			}
		}
	}

	/**
	 * Tables are matched by request.timestamp, compared with equals; the first match is returned,
	 * or null when there is none.
	 */
	private TournamentHolder findTable(TournamentSummary table) {
		TournamentHolder result = null;
		ObjectList tables = tournamentData.tables;
		for (int i = 0; i < tables.size(); i++) {
			TournamentHolder t = (TournamentHolder) tables.elementAt(i);
			if (t.request.timestamp.equals(table.timestamp)) {
				result = t;
				break;
			}
		}
		return result;
	}

	/**
	 * Wraps and appends a table that is not yet known. If the tables tab is visible, it adds a row
	 * at the end and registers each of the row's cells in rowToTable for rejoining; otherwise the
	 * pane is marked for rebuild.
	 */
	private void addTable(TournamentSummary table) {
		TournamentHolder froundTable = findTable(table);
		if (froundTable == null) {
			synchronized (FrameManager.getLock()) {
				ObjectList tables = tournamentData.tables;
				froundTable = TournamentHolder.wrap(table);
				tables.addElement(froundTable);
				if (tabPane.selectedIndex == 2) {
					GridTable facade = (GridTable) tablesPane.getFirstItem();
					TableView table2 = (TableView) facade.getCellAt(0, 1);
					table2.addHeaderRow();
					int cols = table2.getColumnCount();
					int rows = table2.getDataRowCount() - 1;


					for (int x = 0; x < cols; x++) {
						Widget cell = null;
						cell = StatCellRenderer.createStatCell(tournamentData, froundTable, x);
						table2.insertCell(cell, x, rows);
						cell = table2.getCellAt(x, rows);
						rowToTable.put(cell, froundTable);
						cell.setPadding(1, 1, 1, 1);
					}
				} else {
					tablesPane.enabled = true;
				}
			}
		}
	}

	/**
	 * When the tables tab is visible, it finds the row by resolving each row's indexed cell
	 * through rowToTable and comparing timestamps. It then removes that cell's mapping and the
	 * row.
	 */
	private void removeTable(TournamentSummary table) {
		TournamentHolder found = findTable(table);
		if (found != null) {
			synchronized (FrameManager.getLock()) {
				ObjectList tables = tournamentData.tables;
				tables.removeElement(found);
				if (tabPane.selectedIndex == 2) {
					GridTable facade = (GridTable) tablesPane.getFirstItem();
					TableView table2 = (TableView) facade.getCellAt(0, 1);
					int rows = table2.getDataRowCount();

					for (int y = 0; y < rows; y++) {
						Widget cell = table2.getCellByIndex(y);
						TournamentHolder holder = (TournamentHolder) rowToTable.get(cell);
						if (holder.request.timestamp.equals(found.request.timestamp)) {
							rowToTable.remove(cell);
							table2.removeRow(y);

							break;
						}
					}
				} else {
					tablesPane.enabled = true;
				}
			}
		}
	}

	/**
	 * Shows a button only while flags is 1. Levels 1, 4, 5 and 8 get a register button with id 1,
	 * and levels 2 and 6 get an unregister button with id 2. Levels 3 and 7 leave the button as it
	 * is, and any other level or flag value sets the field to null.
	 */
	private void updateRegistrationButton() {
		Snapshot info = tournamentData.source;
		int flags = info.flags;

		synchronized (FrameManager.getLock()) {
			switch (flags) {
				case 1:
					switch (info.level) {
						case 1:
						case 4:
						case 5:
						case 8:
							// The button is inserted into row 3 of the info layout only when it is
							// first created, so the info pane must already be built. After that,
							// the same button is relabelled and given a new id so that action 1
							// sends the matching request.
							if (registerButton == null) {
								registerButton = ScreenFactory.createButton("_registration", 1, 3);
								registerButton.setTheme(theme);
								registerButton.setActionListener(this);

								GridTable facade = (GridTable) infoPane.getFirstItem();
								facade.insertCell(registerButton, 0, 3);
							} else {
								registerButton.setLabel("_registration");
								registerButton.setId(1);
							}
							break;
						case 2:
						case 6:
							if (registerButton == null) {
								registerButton = ScreenFactory.createButton("_unregistration", 2, 3);
								registerButton.setTheme(theme);
								registerButton.setActionListener(this);

								GridTable facade = (GridTable) infoPane.getFirstItem();
								facade.insertCell(registerButton, 0, 3);
							} else {
								registerButton.setLabel("_unregistration");
								registerButton.setId(2);
							}
							break;
						case 3:
						case 7:
							break;
						default:
							registerButton = null;
					}
					break;
				default:
					registerButton = null;
			}
		}
	}
}

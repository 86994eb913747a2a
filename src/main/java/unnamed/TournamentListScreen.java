/*
 * Shows a server-driven list of tournaments, either as one pane or as one tab per entry in
 * GameConfig.GAMES, with fee-type and filter buttons along the bottom. The shared tables vector
 * holds one TournamentData per source.revision. List responses (onParams) and live events
 * (onListEvent) update that vector, then push each change into the panes through refreshTable or
 * removeTable. onFirstShow has to run before any pane lookup, because it creates tabPanes and
 * tabPane, or singleTabPane, and sends the first requestTournaments. reset drops listener
 * registration, pane activity and the tables vector, so the next initializing show rebuilds and
 * re-requests everything.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class TournamentListScreen extends BaseScreen implements TournamentRowsListener, TournamentParamsListener, TournamentStateListener {
	/**
	 * Tab widget with one pane per game, created only in tabbed mode by onFirstShow; its
	 * selectedIndex chooses the current pane.
	 */
	private TabState tabPane;
	private GridTable rootPanel;
	/**
	 * Maps a game name to the table widget shown in its tab, so a rebuilt pane replaces that tab's
	 * content instead of adding a second tab.
	 */
	private Hashtable registeredPanes;
	private MarqueeLabel titleLabel;
	private Button tabFilter = null;
	private Button tabJm = null;
	private Button tabChips = null;
	/**
	 * Shared list of TournamentData matched by source.revision; null before first show and after
	 * reset, and while null, event updates are logged and skipped.
	 */
	private Vector tables = null;
	private Vector tabPanes;
	private TournamentsListData singleTabPane;
	private Widget tableView = null;
	/**
	 * Decremented by processEvent only while positive: reaching zero or below calls reset, and -1
	 * means no countdown is running.
	 */
	private int unsubscribeCountdown = -1;
	public int feeType;
	public int gameKind;
	private IntBox tabBar;

	/**
	 * Handles a tournament list response, and only slot 1 is processed. The screen is looked up
	 * again by window id so updates go to the registered window, and nothing happens if that
	 * window is gone.
	 */
	public final void onParams(Ack ack, Snapshot[] snapshots) {
		if (ack.slot != 1) return;
		Snapshot[] tournaments = snapshots;
		TournamentListScreen window = (TournamentListScreen) WindowManager.getWindowById(getWindowId());
		String s = "TournamentListScreen.tournamentListResponse()window: " + window;
		Table.logInfo(tag(s));
		s = "TournamentListScreen.tournamentListResponse()tournaments: " + tournaments;
		Table.logInfo(tag(s));
		s = "TournamentListScreen.tournamentListResponse()tournaments.len: " + tournaments.length;
		Table.logInfo(tag(s));
		if (window == null) return;
		Vector vector = window.tables;
		if (vector == null) {
			vector = window.tables = new Vector();
		}
		// Initialize every list with same set of tables
		for (int i = 0; i < tournaments.length; i++) {
			Snapshot snapshot = tournaments[i];
			TournamentData tournamentData = TournamentData.parseFrom(snapshot);
			// Replacing by revision keeps one entry per id: if revision 7 is already listed, the
			// old entry is removed, the new one appended, and every pane refreshes it.
			TournamentData stale = window.findTable(tournamentData.source.revision);
			if (stale != null) {
				vector.removeElement(stale);
			}
			vector.addElement(tournamentData);
			window.refreshTable(tournamentData);
		}
		// Clears the loading text that requestTournaments set.
		window.setStatusText("");
		s = "TournamentListScreen.tournamentListResponse()window.isTabbed(): " + isTabbed();
		Table.logInfo(tag(s));
		if (isTabbed()) {
			Table.logInfo(tag("TournamentListScreen.tournamentListResponse(addpanes)"));
			// Rebuilds the panes that are not active so they pick up the new list; active panes
			// are kept.
			window.addTournamentPanes();
			// Mark currently visible tab as initialized
			int tabIndex = SettingsStore.getInt(GameConfig.GAME_PARAMS_KEY, "1.0.0", "tournamentTab", 0);
			TournamentsListData data = (TournamentsListData) window.tabPanes.elementAt(tabIndex);
			Table.logInfo(tag("==> Handle tournaments list response:  Setting as initialized tab #" + tabIndex));
			data.setActive(true);
		}
	}

	/**
	 * On failure this only returns to window one. On success it opens the filter screen (id 122)
	 * with the rows unless one is already registered, then returns to window one either way.
	 */
	public final void onRows(Ack ack, Container2[] rows) {
		Table.logInfo(tag("TournamentListScreen.tournamentListFilterParameterResponse()result: " + ack.slot));
		if (ack.slot != 1) {
			WindowManager.activateWindowOne();
			return;
		}
		Container2[] param = rows;
		{
			TournamentFilterScreen window = (TournamentFilterScreen) WindowManager.getWindowById(122);
			if (window == null) {
				TournamentFilterScreen newWindow = new TournamentFilterScreen(352, 373, MainMenuScreen2.getScreenName(122), param);
				ActionListener i = newWindow.getActionListener();
				WindowManager.registerWindow(newWindow, i);
				WindowManager.showWindowById(122, true, 16, true);
			} else {
				System.out.println("GameWindowFactory.createTournamentsListFilterScreen(window is not null)");
			}
		}
		WindowManager.activateWindowOne();
	}

	/**
	 * On slot 1, opens window 121 and passes it the same ack and snapshot before showing it, so
	 * its data is in place when displayed.
	 */
	public final void onState(Ack ack, Snapshot snapshot) {
		String s = "TournamentListScreen.tournamentResponse()" + ack;
		Table.logInfo(tag(s));
		s = "TournamentListScreen.tournamentResponse()" + snapshot;
		Table.logInfo(tag(s));
		if (ack.slot != 1) return;
		TournamentScreen window = (TournamentScreen) WindowManager.openWindow(121);
		window.onState(ack, snapshot);
		WindowManager.showWindowById(121, true, 16, false);
	}

	/**
	 * i selects the event: 1 adds a tournament, 2 removes one, 3 sets source.mode from i2 without
	 * redrawing, 4 sets source.height from integer and refreshes. l is unboxed in each case, so it
	 * must be non-null, and integer must be non-null for event 4; other values of i are ignored.
	 */
	public final void onListEvent(int i, Long l, Snapshot snapshot, int i2, Integer integer) {
		switch (i) {
			case 1: {
				long longValue = l;
				TournamentData tournament = TournamentData.parseFrom(snapshot);
				long l2 = longValue;
				TournamentListScreen self = this;
				Vector vector = self.tables;
				if (vector == null) {
					String s = "Warning: attemp to add tournament before tournaments list creation!";
					Table.logInfo(tag(s));
					return;
				}
				String s = "==========> onTournamentCreated(" + l2 + ")";
				Table.logInfo(tag(s));
				// An id already present is skipped rather than replaced, unlike onParams, which
				// replaces by revision.
				if (!self.containsTable(l2)) {
					self.tables.addElement(tournament);
					self.refreshTable(tournament);
				} else {
					s = "Tournament with id " + l2 + " already exists - skipping.";
					Table.logInfo(tag(s));
				}
				break;
			}
			case 2:
				removeTable(l.longValue());
				break;
			case 3: {
				long longValue = l;
				int i3 = i2;
				long l2 = longValue;
				TournamentData tournament = findTable(longValue);
				if (tournament != null) {
					tournament.source.mode = i3;
				} else {
					String s = "updateTableListRunningStatus(): unknown table with hashcode " + l2;
					Table.logInfo(tag(s));
				}
				break;
			}
			case 4: {
				long longValue = l;
				int intValue = integer;
				long l2 = longValue;
				TournamentListScreen self = this;
				TournamentData tournament = self.findTable(l2);
				if (tournament != null) {
					tournament.source.height = new Integer(intValue);
					self.refreshTable(tournament);
				} else {
					String s = "onMembersChanged(): unknown tournament with id " + l2;
					Table.logInfo(tag(s));
				}
				break;
			}
		}
	}

	public final void onOperationDropped(Class c, boolean z) {
		Table.logInfo(tag("TournamentListScreen.onReject()Class: " + c));
	}

	public final void onOperationAccepted(Class cls) {
		Table.logInfo(tag("TournamentListScreen.onAccept()Class: " + cls));
	}

	/**
	 * Lays out a one-column, four-row grid: row 0 takes the bar from createBarForType, row 1 the
	 * list pane (added in onFirstShow), row 2 the status title, and row 3 the tab buttons.
	 * Arguments i and i2 are not used; the size is fixed at 352 by 373.
	 */
	public TournamentListScreen(int i, int i2, int kind) {
		super(352, 373, null);
		this.theme = ResourceManager.getFont(5);
		this.rootPanel = new GridTable(new int[]{-200}, new int[]{-201, -200, -201, -201});
		this.rootPanel.setMatchParent(true);
		this.rootPanel.setCellState(0, 0, 0);
		this.rootPanel.navigable = false;
		IntBox box = new IntBox(7);
		box.setMatchParentHeight(false);
		box.setPadding(7, 0, 7, 0);
		box.setEqualSize(true);
		this.tabBar = box;
		this.tabBar.setMatchParentHeight(false);
		this.tabBar.setBackground(GameConfig.DEFAULT_THEME);
		this.titleLabel = new MarqueeLabel("");
		this.titleLabel.setTheme(this.theme);
		this.titleLabel.color = 16777215;
		this.titleLabel.setMatchParentWidth(true);
		this.rootPanel.insertCell(this.titleLabel, 0, 2);
		this.rootPanel.getCell(0, 2).setBackground(GameConfig.DEFAULT_THEME);

		String label = GraphicsHelper.hideIfPointerEvents("1.") + "_jm";
		this.tabJm = createTab(1, label);
		label = GraphicsHelper.hideIfPointerEvents("2.") + "_chips";
		this.tabChips = createTab(2, label);

		label = GraphicsHelper.hideIfPointerEvents("3.") + "_tablesfilter";
		this.tabFilter = createTab(3, label);

		this.tabBar.add(this.tabJm);
		this.tabBar.add(this.tabChips);
		this.tabBar.add(this.tabFilter);
		// Restores the saved fee type, defaulting to 1; setFeeType returns early when it equals
		// the current value.
		int persistedFeeType = SettingsStore.getInt(GameConfig.GAME_PARAMS_KEY, "1.0.0", "tournamentFeeType", 1);
		setFeeType(persistedFeeType);
		// gameKind starts at 0, so kind 0 leaves it unchanged; getWindowId depends on this value.
		if (this.gameKind != kind) {
			this.gameKind = kind;
			TournamentsListData currentPane = getCurrentPane();
			if (currentPane != null) {
				int subKind = this.gameKind;
				currentPane.tournaments.filter.setSubKind(subKind);
			}
		}
		this.rootPanel.insertCell(this.tabBar, 0, 3);
		ScreenFactory.getOrCreateSkin(-11);
		setContentsWithTitle(this.rootPanel, "", getWindowId(), -11, true);
		focused = true;
	}

	/**
	 * The id set here is what onAction reads through fr2.getId() to tell the three buttons apart,
	 * and this screen listens to all of them.
	 */
	private Button createTab(int id, String icon) {
		Button tab = ScreenFactory.createButtonOrNull(icon, -1, -2);
		tab.setId(id);
		tab.setAttached(false);
		tab.lockInput();
		tab.setActionListener(this);
		tab.child.setTheme(this.theme);
		tab.setPadding(0, tab.getTop(), 0, tab.getBottom());
		return tab;
	}

	/**
	 * Makes one pane per GameConfig.GAMES entry. While tabPanes is shorter than that count, new
	 * panes are appended; once the counts match, active panes are left alone and each inactive one
	 * is rebuilt at the same index. A pane's table either replaces its registered tab's content or
	 * becomes a new tab labelled with the game name.
	 */
	private void addTournamentPanes() {
		boolean inited;
		TournamentsListData data;
		inited = false;
		int i = 0;
		while (i < GameConfig.GAMES.length) {
			boolean replace;
			if (this.tabPanes.size() == GameConfig.GAMES.length) {
				data = (TournamentsListData) this.tabPanes.elementAt(i);
				inited = data.active;
				if (inited) {
					i++;
					continue;
				}
				replace = true;
			} else {
				replace = false;
			}
			data = new TournamentsListData(this.tables, 14, this, inited);
			GridTable table = data.rootPanel;
			String s = GameConfig.GAMES[i].name;
			Widget registered = (Widget) this.registeredPanes.get(s);
			if (registered != null) {
				int e = this.tabPane.indexOf(registered);
				// registeredPanes and tabPane must stay in step; a registered widget missing from
				// the tab pane is treated as fatal.
				if (e == -1) {
					throw new RuntimeException("Can't find registered pane!");
				}
				this.tabPane.setTabContent(e, table);
			} else {
				ColumnLabel tabLabel = new ColumnLabel(s);
				tabLabel.setTheme(this.theme);
				this.tabPane.addTab(table, tabLabel);
			}
			this.registeredPanes.put(s, table);
			this.refresh();
			if (replace) {
				this.tabPanes.setElementAt(data, i);
			} else {
				this.tabPanes.addElement(data);
			}
			i++;
		}
		getCurrentPane();
	}

	/**
	 * Linear search on source.revision; returns null with a log line when tables does not exist
	 * yet, and null when nothing matches.
	 */
	private TournamentData findTable(long l) {
		if (this.tables == null) {
			Table.logInfo(tag("Warning: attemp to get table before tables list creation!"));
			return null;
		}
		for (int i = 0; i < this.tables.size(); i++) {
			TournamentData tournamentData = (TournamentData) this.tables.elementAt(i);
			if (tournamentData.source.revision == l) {
				return tournamentData;
			}
		}
		return null;
	}

	/**
	 * Same match as findTable, but tables must be non-null, which the caller in onListEvent checks
	 * first.
	 */
	private boolean containsTable(long l) {
		for (int i = 0; i < this.tables.size(); i++) {
			TournamentData tournamentData = (TournamentData) this.tables.elementAt(i);
			if (tournamentData.source.revision == l) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unknown ids are logged as errors and change nothing; a known tournament is removed from
	 * every pane before it leaves the shared vector.
	 */
	private void removeTable(long l) {
		String s = "==========> onTournamentDestroyed(" + l + ")";
		Table.logInfo(tag(s));
		TournamentData tournament = findTable(l);
		if (tournament == null) {
			s = "onTournamentDestroyed(): unknown tournament " + l;
			Table.logError(tag(s));
			return;
		}
		if (isTabbed()) {
			int j = 0;
			while (j < this.tabPanes.size()) {
				TournamentsListData pane = (TournamentsListData) this.tabPanes.elementAt(j);
				pane.removeTournament(tournament);
				j++;
			}
		} else {
			this.singleTabPane.removeTournament(tournament);
		}
		this.tables.removeElement(tournament);
	}

	/**
	 * Pushes one tournament into every tab pane, or into the single pane when not tabbed.
	 */
	private void refreshTable(TournamentData tournament) {
		if (isTabbed()) {
			int i = 0;
			while (i < this.tabPanes.size()) {
				TournamentsListData pane = (TournamentsListData) this.tabPanes.elementAt(i);
				pane.updateTournament(tournament);
				i++;
			}
		} else {
			this.singleTabPane.updateTournament(tournament);
		}
	}

	/**
	 * Passes the focused item's frame to the current pane as the selected tournament.
	 */
	protected final void onSoftKey(int id) {
		String s = "TournamentListScreen.onItemPressed()itemID= " + id;
		System.out.println(s);
		s = "TournamentListScreen.onItemPressed()selected= " + this.focusedItem.frame;
		System.out.println(s);
		TournamentsListData pane = getCurrentPane();
		pane.sendTournamentSelected(this.focusedItem.frame);
	}

	/**
	 * Action id 1 comes from the bottom buttons, 8 closes this window, and 12 follows a tab change
	 * in tabPane.
	 */
	public final void onAction(int id, Widget fr1, Widget fr2) {
		super.onAction(id, fr1, fr2);
		int index;
		TournamentsListData currentPane;
		switch (id) {
			case 1:
				index = fr2.getId();
				// Buttons 1 and 2 switch fee type and re-request the list with no extra filters;
				// button 3 opens the filter screen.
				switch (index) {
					case 1:
						setFeeType(1);
						requestTournaments((Target[]) null);
						break;
					case 2:
						setFeeType(2);
						requestTournaments((Target[]) null);
						break;
					case 3:
						currentPane = getCurrentPane();
						int paneKind = currentPane.gameKind;
						TournamentRowsListener rowsListener = this;
						int kind = paneKind;
						// Cached filter rows go straight to onRows with a locally built success
						// ack (slot 1). Otherwise a request is sent only if the service accepts
						// this screen as the rows listener.
						if (TournamentService.getInstance().rows != null) {
							Ack result = new Ack();
							result.slot = 1;
							rowsListener.onRows(result, TournamentService.getInstance().rows);
						} else {
							if (TournamentService.getInstance().registerOperationWithProgress(TournamentRowsListener.class, rowsListener, true)) {
								TournamentProtocolHandler handler = (TournamentProtocolHandler) ((ActivatableService) TournamentService.getInstance()).connection;
								Integer listKind = new Integer(14);
								Integer paneKindValue = new Integer(kind);
								ProtoWriter writer = ProtoWriter.newInstance();
								// Message 5 carries list kind 14 in field 1 and the current pane's
								// game kind in field 2.
								writer.writeInt32(1, listKind);
								writer.writeInt32(2, paneKindValue);
								handler.sendMessage(5, writer.toByteArray());
							}
						}
						break;
				}
				break;
			case 7:
				FrameManager.focusPrevious();
				FrameManager.focusNext();
				break;
			case 8:
				WindowManager.destroyWindowById(getId(), true);
				break;
			case 12:
				if (this.tabPanes.size() == 0) return;
				int k = 0;
				while (k < this.tabPanes.size()) {
					this.tabPanes.elementAt(k);
					k++;
				}
				currentPane = getCurrentPane();
				// After a tab change, the bar is rebuilt for the new pane and the tab index is
				// saved for the next show. The list is requested only if that pane is not active
				// yet.
				this.tableView = MainMenuScreen2.createBarForType(this.feeType, currentPane.gameKind);
				this.rootPanel.insertCell(this.tableView, 0, 0);
				SettingsStore.setInt(GameConfig.GAME_PARAMS_KEY, "1.0.0", "tournamentTab", this.tabPane.selectedIndex);
				if (!currentPane.active) {
					requestTournaments((Target[]) null);
				}
		}
	}

	/**
	 * Sends a list query whose filters always begin with a start-type filter built from
	 * this.gameKind and a fee-type filter built from feeType, followed by any extra targets. With
	 * null targets the array has exactly two entries.
	 */
	public final void requestTournaments(Target[] targets) {
		TournamentListScreen screen;
		Target[] filters;
		System.out.println("TournamentListScreen.requestTournamentsList()");
		// The title keeps this text until onParams clears it.
		String status = "_loading";
		setStatusText(status);
		TournamentsListData currentPane = getCurrentPane();
		int tabKind = currentPane.gameKind;
		filters = targets;
		screen = this;
		Vector filterList = new Vector();
		Reference gameKindRef = new Reference();
		gameKindRef.kind = new Integer(screen.gameKind);
		filterList.addElement(new Target(TournamentHelper.startTypeFilterName, gameKindRef, 2, null, null));
		Reference feeTypeRef = new Reference();
		feeTypeRef.kind = new Integer(screen.feeType);
		filterList.addElement(new Target(TournamentHelper.feeTypeFilterName, feeTypeRef, 2, null, null));
		if (filters != null) {
			for (int i = 0; i < filters.length; i++) {
				filterList.addElement(filters[i]);
			}
		}
		Target[] sendFilters = new Target[filterList.size()];
		for (int i = 0; i < filterList.size(); i++) {
			sendFilters[i] = (Target) filterList.elementAt(i);
		}
		filters = sendFilters;
		int gameKind = tabKind;
		System.out.println("TournamentService.tournamentListRequest()");
		// The query and the listListener assignment both happen only when the service registers
		// this screen as the params listener.
		if (TournamentService.getInstance().registerOperationWithProgress(TournamentParamsListener.class, this, true)) {
			TournamentService.listListener = screen;
			TournamentService service = TournamentService.getInstance();
			TournamentProtocolHandler protoHandler = (TournamentProtocolHandler) ((ActivatableService) service).connection;
			// The game kind sent is the current pane's, not this.gameKind.
			protoHandler.sendTournamentQuery(new Integer(14), new Integer(gameKind), filters);
		}
	}

	/**
	 * Unregisters from the service, marks each pane inactive and sets tables to null, so later
	 * updates are skipped until the list is created again.
	 */
	public final void reset() {
		TournamentService.resetListener(this);
		if (isTabbed()) {
			int i = 0;
			while (i < this.tabPanes.size()) {
				TournamentsListData pane = (TournamentsListData) this.tabPanes.elementAt(i);
				pane.setActive(false);
				i++;
			}
		} else if (this.singleTabPane != null) {
			this.singleTabPane.setActive(false);
		}
		this.tables = null;
	}

	/**
	 * Saves fee type 1 so the next screen opens on it, then resets; any error is logged and
	 * printed rather than thrown out of destroy.
	 */
	protected final void onDestroy() {
		try {
			SettingsStore.setInt(GameConfig.GAME_PARAMS_KEY, "1.0.0", "tournamentFeeType", 1);
			reset();
		} catch (Throwable t) {
			Table.logError(tag("TournamentListScreen.onDestroy(): " + t.toString()));
			t.printStackTrace();
		}
	}

	/**
	 * Key codes 49, 50 and 51 press the jm, chips and filter buttons, and 52 is consumed with no
	 * action; dispatchKeyReleased mirrors this so each press is paired with a release.
	 */
	public final boolean dispatchKeyPressed(int keyCode) {
		switch (keyCode) {
			case 49:
				if (this.tabJm != null) {
					this.tabJm.tryActivate();
				}
				return true;
			case 50:
				if (this.tabChips != null) {
					this.tabChips.tryActivate();
				}
				return true;
			case 51:
				if (this.tabFilter != null) {
					this.tabFilter.tryActivate();
				}
				return true;
			case 52:
				return true;
			default:
				return super.dispatchKeyPressed(keyCode);
		}
	}

	public final boolean dispatchKeyReleased(int keyCode) {
		switch (keyCode) {
			case 49:
				if (this.tabJm != null) {
					this.tabJm.release();
				}
				return true;
			case 50:
				if (this.tabChips != null) {
					this.tabChips.release();
				}
				return true;
			case 51:
				if (this.tabFilter != null) {
					this.tabFilter.release();
				}
				return true;
			case 52:
				return true;
			default:
				return super.dispatchKeyReleased(keyCode);
		}
	}

	/**
	 * Sets the title while holding the FrameManager lock, and does nothing before the label
	 * exists.
	 */
	public final void setStatusText(String str) {
		if (this.titleLabel != null) {
			synchronized (FrameManager.getLock()) {
				this.titleLabel.setText(str);
			}
		}
	}

	private static String tag(String msg) {
		return "[TLS] " + msg;
	}

	/**
	 * On an initializing show, this rebuilds the layout: reset, a new registeredPanes map, then
	 * either one kind-14 pane in row 1 or a tab pane with one pane per game. The pane at the saved
	 * tab index is marked active and selected, and the bar goes in row 0. Because reset left
	 * tables null, the list is requested every time.
	 */
	protected final void onFirstShow(boolean initializeData) {
		super.onFirstShow(initializeData);
		if (initializeData) {
			TournamentListScreen screen = this;
			screen.reset();
			Table.logInfo(tag("initializing layout for new game type"));
			screen.registeredPanes = new Hashtable();
			if (!isTabbed()) {
				System.out.println("TournamentListScreen.setSingleTab()");
				int kind = 14;
				System.out.println("TournamentListScreen.setSingleTab()gameKind: " + kind);
				// The pane is given tables while the field is still null; the vector itself is
				// created at the end of this method.
				screen.singleTabPane = new TournamentsListData(screen.tables, kind, screen, true);
				TournamentsListData pane = screen.singleTabPane;
				GridTable table = pane.rootPanel;
				System.out.println("TournamentListScreen.setSingleTab()table: " + table);
				if (table != null) {
					screen.rootPanel.insertCell(table, 0, 1);
					screen.refresh();
					FrameManager.requestFocusInScreen(table);
				}
			} else {
				// tabPane must exist before addTournamentPanes, which adds tabs to it.
				screen.tabPanes = new Vector();
				screen.tabPane = new TabState();
				screen.tabPane.setMatchParent(true);
				screen.tabPane.setActionListener(screen);
				screen.addFocusListener((EventFilter) screen.tabPane);
				screen.rootPanel.insertCell(screen.tabPane, 0, 1);
				screen.addTournamentPanes();
				int tabIndex = SettingsStore.getInt(GameConfig.GAME_PARAMS_KEY, "1.0.0", "tournamentTab", 0);
				TournamentsListData data = (TournamentsListData) screen.tabPanes.elementAt(tabIndex);
				String s = "======> TournamentListScreen constructor: Setting as initialized tab #" + tabIndex;
				Table.logInfo(tag(s));
				data.setActive(true);
			}
			int i = screen.getCurrentPane().gameKind;
			screen.tableView = MainMenuScreen2.createBarForType(screen.feeType, i);
			screen.rootPanel.insertCell(screen.tableView, 0, 0);
			Table.logInfo(tag("====================> TableListScreen.onShow() "));
			if (screen.isTabbed()) {
				int tabIndex = SettingsStore.getInt(GameConfig.GAME_PARAMS_KEY, "1.0.0", "tournamentTab", 0);
				String s = "======> GameListScreen onShow: showing tab #" + tabIndex;
				Table.logInfo(tag(s));
				screen.tabPane.setSelectedIndex(tabIndex);
			}
			if (screen.tables == null) {
				screen.tables = new Vector();
				screen.requestTournaments((Target[]) null);
			}
		}
	}

	/**
	 * Becoming visible cancels any pending countdown by setting it to -1; hiding leaves it as it
	 * is.
	 */
	protected final void onVisibilityChanged(boolean shown) {
		Table.logInfo(tag("onVisibilityChanged() isVisibleNow=" + isVisible()));
		if (this.isVisible()) {
			Table.logInfo(tag("dropping unsubscribing attempt"));
			this.unsubscribeCountdown = -1;
		}
	}

	/**
	 * Example: a countdown of 500 with elapsed 200 goes to 300, then 100, then -100, and reset
	 * runs once; the negative value stops further counting.
	 */
	protected final void processEvent(int elapsed) {
		super.processEvent(elapsed);
		if (this.unsubscribeCountdown > 0) {
			this.unsubscribeCountdown -= elapsed;
			if (this.unsubscribeCountdown <= 0) {
				this.reset();
			}
		}
	}

	/**
	 * In tabbed mode the selected tab index picks the pane, so tabPane and tabPanes must both
	 * exist; otherwise the single pane, possibly null, is returned.
	 */
	private TournamentsListData getCurrentPane() {
		if (!isTabbed()) {
			return this.singleTabPane;
		}
		int tabIndex = this.tabPane.selectedIndex;
		TournamentsListData pane = (TournamentsListData) this.tabPanes.elementAt(tabIndex);
		return pane;
	}

	/**
	 * Tabs are used only when GameConfig.GAMES has more than one entry.
	 */
	private static boolean isTabbed() {
		if (GameConfig.GAMES.length > 1) {
			return true;
		}
		return false;
	}

	/**
	 * Fee type 1 disables the jm button and 2 disables the chips button, so the button for the
	 * active fee type cannot be pressed; other values leave both enabled. When a current pane
	 * exists, its filter and the bar in row 0 are updated as well.
	 */
	private void setFeeType(int type) {
		// Check if fee type really changed
		if (type == this.feeType) return;
		this.feeType = type;
		boolean jm_enabled = true;
		boolean chips_enabled = true;
		TournamentsListData currentPane = getCurrentPane();
		if (currentPane != null) {
			int gameKind = currentPane.gameKind;
			int currentType = this.feeType;
			TournamentFilter filter = currentPane.tournaments.filter;
			filter.setGameKind(currentType);
			this.tableView = MainMenuScreen2.createBarForType(this.feeType, gameKind);
			this.rootPanel.insertCell(this.tableView, 0, 0);
		}
		switch (this.feeType) {
			case 1:
				jm_enabled = false;
				break;
			case 2:
				chips_enabled = false;
				break;
		}
		this.tabJm.setEnabled(jm_enabled);
		this.tabChips.setEnabled(chips_enabled);
		super.refresh();
	}

	/**
	 * gameKind 1 maps to window 119 and 2 to window 114; any other kind gives -1.
	 */
	private int getWindowId() {
		int windowId = -1;
		switch (this.gameKind) {
			case 1:
				windowId = 119;
				break;
			case 2:
				windowId = 114;
				break;
		}
		return windowId;
	}
}

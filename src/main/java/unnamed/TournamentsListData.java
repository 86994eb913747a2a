/*
 * Holds a tournament table built from a header row above a scrollable list, whose rows are
 * TableView3 cells kept in a TournamentListModel. Rows are matched by their model's
 * source.revision: updates replace a matching row's model or add a new row, and removals drop the
 * first match. Changes to the list run under the FrameManager lock and then refresh the filter or
 * notify observers. Activating a row shows its prize pool, selecting one sends its revision to the
 * server, and setActive(false) empties the list.
 */
package unnamed;

import java.util.Vector;

public final class TournamentsListData implements
		ActionListener, StateListener {

	public boolean active;
	public GridTable rootPanel;


	/**
	 * Id of the cell that last gained focus; -1 until the first focus event.
	 */
	private int lastFocusId = -1;

	/**
	 * Always set to 14 by the constructor.
	 */
	public int gameKind = -1;

	public TournamentListModel tournaments;

	private TournamentCellFormatter formatter;

	private TournamentListScreen screen;

	/**
	 * @param initialRows
	 *            the initial rows
	 */

	public TournamentsListData(Vector initialRows, int gameKind,
			TournamentListScreen t, boolean longlive) {
		System.out
				.println("TournamentsListData.TournamentsListData()gameKind: "
						+ 14);
		this.gameKind = 14;

		this.screen = t;
		// Runs before tournaments is created, so the clearing branch in setActive is skipped here
		// and only the flag is stored.
		setActive(longlive);
		formatter = new TournamentCellFormatter();

		// Grid of one column and two rows: the header goes in row 0 and the scroll pane in row 1.
		int cols[] = { -200 };
		int rows[] = { -201, -200 };
		rootPanel = new GridTable(cols, rows, true, true);

		// Table header
		rootPanel.insertCell(buildHeader(), 0, 0);
		// The model is built from the screen's fee type and game kind.
		tournaments = new TournamentListModel(screen.feeType, screen.gameKind);
		ScrollPane pScroll = new ScrollPane(new ListAdapterFrame(tournaments));
		pScroll.setBackground(GameConfig.ALT_THEME);

		rootPanel.insertCell(pScroll, 0, 1);
		rootPanel.navigable = false;

		if (initialRows != null) {
			for (int i = 0; i < initialRows.size(); i++)
				addTournament((TournamentData) initialRows.elementAt(i));
		}
	}

	private void addTournament(TournamentData model) {
		synchronized (FrameManager.getLock()) {
			log("TournamentsListData.addTournament()");
			// Each row listens for state changes, so onActivated is told when it becomes active.
			TableView3 item = new TableView3(model, formatter);
			item.getView().addStateListener(this);
			tournaments.add(item);
			// Refreshing the filter after every add keeps the visible items in step with allItems.
			tournaments.filter.refresh(null);
			screen.refresh();
		}
	}

	public final void removeTournament(TournamentData stripped) {

		synchronized (FrameManager.getLock()) {
			long revision = stripped.source.revision;

			log("TournamentsListData.removeTournament()"
					+ revision);
			TableView3 item = null;
			synchronized (FrameManager.getLock()) {
				// Searches allItems rather than the visible items, so rows hidden by the filter
				// can still be removed. The inner lock is the same one already held, which Java
				// monitors allow.
				for (int i = 0, count = tournaments.allItems.size(); i < count; i++) {
					TableView3 item2 = (TableView3) tournaments
							.allItems.elementAt(i);
					if (item2.model.source.revision == revision) {
						item = item2;
						break;
					}
				}
			}
			if (item != null) {
				tournaments.remove(item);
				log("TournamentsListData.removeTournament(OK)");

			} else {
				log("TournamentsListData.removeTournament(NOT FOUND)");
			}
		}
	}

	/**
	 * Replaces the model of the row with the same revision, or adds a new row
	 * if there is none.
	 */
	public final void updateTournament(TournamentData stripped) {
		synchronized (FrameManager.getLock()) {
			TournamentListModel b = tournaments;
			TournamentData model = stripped;
			boolean b2 = false;

			long revision = model.source.revision;
			TableView3 item = null;
			// Only the first row with an equal revision is updated.
			for (int i = 0, count = b.allItems.size(); i < count; i++) {
				TableView3 item2 = (TableView3) b.allItems.elementAt(i);
				if (item2.model.source.revision == revision) {
					item = item2;
					break;
				}
			}

			if (item != null) {
				item.model = model;
				item.refresh();
				// An in-place update changes no list membership, so observers are notified instead
				// of the filter being refreshed.
				b.notifyObservers();
				b2 = true;
			}

			if (!b2) {
				addTournament(stripped);
				screen.refresh();
			}
		}
	}

	public final void onAction(int eventType, Widget src, Widget commandId) {

		switch (eventType) {

		// cell pressed
		case 10:
			int i1 = commandId.getId();

			System.out
					.println("TournamentsListData.onAction(ACTION_CELL_PRESSED)"
							+ "sender= " + commandId);
			System.out
					.println("TournamentsListData.onAction(ACTION_CELL_PRESSED)"
							+ "id= " + i1);

			break;

		// Focus event: a new cell id is recorded and the method returns, while a repeat focus on
		// the same cell just breaks.
		case 11:
			int currentCellId = commandId.getId();
			if (currentCellId != lastFocusId) {
				lastFocusId = currentCellId;
				System.currentTimeMillis();
				return;
			}

			break;
		}
	}

	public final void setActive(boolean longlive) {
		active = longlive;
		if (!longlive && tournaments != null) {
			synchronized (FrameManager.getLock()) {
				TournamentListModel b = tournaments;
				// Deactivation removes every row and refreshes the filter so the visible list
				// empties too.
				if (!b.allItems.isEmpty()) {
					b.allItems.removeAllElements();
					b.filter.refresh(null);
				}
			}
		}
	}

	private static void log(String info) {
		Table.logInfo("[TLData] " + info);
	}

	/**
	 * Builds the row filled by column titles.
	 */
	private GridTable buildHeader() {
		GridTable header = new GridTable(formatter.getColumnWidths(),
				new int[] { -201 });
		header.setMatchParentHeight(false);

		// One header label per column width, so the header has as many columns as the formatter's
		// rows.
		for (int i = 0, count = formatter.getColumnWidths().length; i < count; i++) {
			Widget title = TournamentCellFormatter.createHeaderLabel(i);
			header.insertCell(title, i, 0);
			header.setBackground(GameConfig.DEFAULT_THEME);
		}
		return header;
	}

	/**
	 * Sends the selected tournament's id to the server.
	 * 
	 * @param selection
	 *            view of a row of the tournament list
	 */
	public final void sendTournamentSelected(Widget selection) {
		TableView3 row = tournaments.findByView(selection);
		if (row != null) {
			long revision = row.model.source.revision;
			TournamentListScreen active = screen;

			// The listener class is looked up once and cached in stateListenerClass. The message
			// is sent only if registering the operation succeeds.
			if (TournamentService
					.getInstance()
					.registerOperationWithProgress(
							TournamentService.stateListenerClass == null ? TournamentService.stateListenerClass = TournamentStateListener.class
									: TournamentService.stateListenerClass,
							active, true)) {
				TournamentProtocolHandler handler = (TournamentProtocolHandler) ((ActivatableService) TournamentService
						.getInstance()).connection;

				// The id sent to the server is the row's source revision.
				Long tournamentId = new Long(revision);
				TournamentProtocolHandler self = handler;
				// message 7 carries the id as field 1
				ProtoWriter proto_writer = ProtoWriter.newInstance();
				proto_writer.writeInt64(1, tournamentId.longValue());
				self.sendMessage(7, proto_writer.toByteArray());
			}

		}
	}

	public final void onAttachChanged(Widget sender) {
	}

	/**
	 * Shows the prize pool of the given row's tournament in the status line.
	 */
	public final void onActivated(Widget view) {
		// Finds the row whose view was activated and formats its model's prize pool for the status
		// line.
		TournamentData m = tournaments.findByView(view).model;
		screen.setStatusText(TournamentCellFormatter.formatPrizePool(m));
	}

	public final void onDeactivated(Widget sender) {
	}
}

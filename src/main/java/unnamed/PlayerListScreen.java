package unnamed;

/**
 * Requests player records from the server, showing a loading view while the request is in
 * progress. On success, the records are sorted by itemListener if one is set and turned into rows,
 * each with an optional badge and the nickname. Each row becomes a named item, and the filtered
 * view built from them is handed to the layout handler. On failure, an empty view is shown, along
 * with a message dialog when the server sends text.
 */
public final class PlayerListScreen extends DataListScreen implements PlayerRecordsListener {
	public static final Comparator PLAYER_RECORD_COMPARATOR = new PlayerRecordComparator();

	private Widget content;

	private boolean waiting = false;

	public final void load() {
		// waiting blocks a second request while one is in progress; onOperationAccepted sets it.
		if (!waiting) {
			// The request is sent only if this listener was registered.
			if (ResultEventProxy.getInstance().registerOperationWithProgress(PlayerRecordsListener.class, this, false)) {
				ResultChannel transport = (ResultChannel) ((ActivatableService) ResultEventProxy.getInstance()).connection;

				// request 14, wrapped into an envelope message
				ProtoWriter request = ProtoWriter.create();
				request.writeInt32(1, 14);
				byte[] payload = request.toByteArray();

				ProtoWriter envelope = ProtoWriter.create();
				// The inner message bytes become field 1 of the envelope.
				envelope.writeByteArray(1, payload);
				transport.channel.send(transport, envelope.toByteArray());
			}
		}
	}

		public final void onResult(ResultHeader event, final PlayerRecord[] playersRecords) {
			synchronized (FrameManager.getLock()) {
				if (event.status == 1) {
					// waiting is cleared directly instead of through setWaiting, so no empty view
					// is shown before the list view replaces it.
					waiting = false;
					setPlayerRecordList(playersRecords);
				} else {
					// On failure the list is replaced by an empty view.
					setWaiting(false);

					if (event.message != null) {
						WindowManager.createMessageDialog("_err", event.message, null);
					}
				}
			}
		}

	public final void onOperationAccepted(Class nextScreenType) {
		setWaiting(true);
	}

	public final void onOperationDropped(Class nextScreenType, boolean dismissed) {
		setWaiting(false);
	}

	/**
	 * Switches between the loading view (true) and the empty view (false) and hands it to the
	 * layout handler.
	 */
	private void setWaiting(boolean wait) {
		this.waiting = wait;
		if (!wait) {
			content = DataListScreen.createEmptyView();
		} else {
			content = DataListScreen.createLoadingView();
		}
		setDataViewLayout2(content);
	}

	/**
	 * Fills the list with the given player records.
	 *
	 * @param players the player records to show
	 */
	private void setPlayerRecordList(final PlayerRecord[] players) {
		new StringBuffer().append("setPlayerRecordList() playersRecords.size()").append(players.length).toString();

		// Earlier items are cleared so that a reload does not duplicate rows.
		items.removeAllElements();

		// Sorting happens in place before the rows are built, so item order follows the
		// comparator; with no comparator, the received order is kept.
		if (itemListener != null) MiscUtil.sort(players, itemListener);

		for (int i = 0; i < players.length; i++) {
			final Container row = new IntBox(5);

			final AvatarWidget badge = WindowBuilder.createOptionalText(players[i].nick);
			if (badge != null) {
				row.add(badge);
			}

			final ColumnLabel label = WindowBuilder.createLabel(players[i].nick);
			label.setMatchParentWidth(true);
			row.add(label);

			// The nickname names the item, and the row index i is passed to wrapWithBorder.
			addItem(players[i].nick, WindowBuilder.wrapWithBorder(row, i));
		}
		content = WindowBuilder.buildFilteredView(this);
		setDataViewLayout2(content);
	}
}

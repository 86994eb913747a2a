/*
 * Forwards player events for a TableView2 to its owning TableList: a dropped operation pushes the
 * owner's refreshDueTime 700 ms ahead, and an update with code 1 refreshes the owner's hint under
 * the frame lock.
 */
package unnamed;

final class TableRefreshListener implements PlayerUpdateListener {
	private final TableView2 table;

	public final void onOperationDropped(Class type, boolean external) {
		TableView2 ui = this.table;
		long deadline = System.currentTimeMillis() + 700L;
		TableList ex = ui.owner;
		ex.refreshDueTime = deadline;
	}

	TableRefreshListener(TableView2 table) {
		this.table = table;
	}

	public final void onOperationAccepted(Class information) {}

	public final void onPlayerUpdated(Header e, Record response) {
		if (e.code == 1) {
			synchronized (FrameManager.getLock()) {
				Record existing;
				// keep the known details when the update carries none
				if ((existing = this.table.owner.findTableInfo(response.recordId.intValue())) != null && existing.detail != null && response.detail == null) {
					response.detail = existing.detail;
				}

				this.table.owner.updateHint(response);
			}
		}
	}
}

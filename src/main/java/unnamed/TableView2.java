/*
 * A table view that runs on every processed event while shown. Once the owning TableList's refresh
 * time is at least 300 ms old, it clears that time and subscribes to events for the selected table
 * through a TableRefreshListener.
 */
package unnamed;

final class TableView2 extends TableView {
	final TableList owner;

	TableView2(TableList owner, int[] widths, int[] stubs) {
		super(widths, stubs);
		this.owner = owner;
	}

	protected final void processEvent(int type) {
		super.processEvent(type);
		if (!FrameManager.isShown(this)) {
			return;
		}
		// request the selected table's details once the delay has passed
		if (owner.refreshDueTime > 0L && System.currentTimeMillis() - owner.refreshDueTime >= 300L) {
			// Zero means no refresh is pending, so clearing it first lets each selection send one
			// request.
			owner.refreshDueTime = 0L;
			int tableHashCode = owner.selectedTableId;
			Table.logInfo(TableList.logPrefixed("tableHashCode=" + tableHashCode));
			GameServiceManager.requestEventSubscription(new Integer(tableHashCode), new TableRefreshListener(this));
		}
	}
}

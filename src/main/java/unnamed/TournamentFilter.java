/*
 * Filters the TournamentListModel's items, keeping those whose source bounds width equals gameKind
 * and height equals subKind. Both fields start at 0. The setters re-run the filter through refresh
 * only when a value changes.
 */
package unnamed;

public final class TournamentFilter extends ItemFilter {
	private int gameKind;
	private int subKind;
	private final TournamentListModel owner;

	public TournamentFilter(TournamentListModel owner) {
		super(owner);
		this.owner = owner;
	}

	protected final CacheEntry lookup(String pattern) {
		TournamentListModel b = owner;
		Object oldLastFocused = null;
		int n = b.allItems.size();
		ObjectList v = new ObjectList(n, (byte) 0);
		boolean alreadyHasActiveTarget = false;
		Widget lastFocused = null;
		// Checks every item. Matches go into the result list, which keeps the model's order.
		for (int i = 0; i < n; i++) {
			TableView3 item = (TableView3) b.getAllItem(i);
			boolean nameMatch = false;
			TournamentData model = item.model;
			if (model.source.bounds.width == gameKind && model.source.bounds.height == subKind) {
					nameMatch = true;
			}
			if (nameMatch) {
				v.addElement(item);
			} else {
				// The first filtered-out item that is active loses focus below.
				if (!alreadyHasActiveTarget && item.getView().isActive()) {
						alreadyHasActiveTarget = true;
						lastFocused = item.getView();
					}
			}
		}
		// Focus is dropped from at most one view: the first active view among the excluded items.
		if (alreadyHasActiveTarget) {
			FrameManager.dropFocus(lastFocused);
		}
		CacheEntry result = new CacheEntry();
		result.value = v;
		// The count is taken from the list just built, so it equals the number of matches.
		result.count = ((ObjectList) result.value).size();
		return result;
	}

	public final void setGameKind(int gameKind) {
		// Returns early on an unchanged value, so no refresh runs.
		if (this.gameKind == gameKind)
			return;
		this.gameKind = gameKind;
		super.refresh(null);
	}

	public final void setSubKind(int subKind) {
		if (this.subKind == subKind)
			return;
		this.subKind = subKind;
		super.refresh(null);
	}
}

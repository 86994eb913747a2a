package unnamed;

public final class TournamentListModel extends ItemModel {
	public TournamentFilter filter;

	public TournamentListModel(int feeType, int gameKind) {
		filter = new TournamentFilter(this);
		filter.setGameKind(feeType);
		filter.setSubKind(gameKind);
	}

	public final Widget getItem(int idx) {

		TableView3 cell = (TableView3) getVisibleItem(idx);
		// Odd and even rows get different themes.
		Painter s = ((idx & 1) != 0) ? GameConfig.DARK_THEME
				: GameConfig.ALT_THEME;
		cell.getView().setBackground(s);

		return cell.getView();
	}

	/**
	 * Returns the grid cell corresponding to the specified list item, by its
	 * view.
	 * 
	 * @param itemView
	 *            list item
	 * @return corresponding list cell, or <i>null</i> if not found
	 */
	public final TableView3 findByView(Widget itemView) {
		int n = visibleItems.size();
		for (int i = 0; i < n; i++)
			if (getItem(i) == itemView) {
				return (TableView3) getVisibleItem(i);
			}
		return null;
	}

	public final StoreBase getFilter() {
		return filter;
	}
}

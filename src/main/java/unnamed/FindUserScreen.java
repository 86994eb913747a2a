/*
 * Builds a player search form over a scrollable results area and fills the results from the search
 * response. load builds the grid once and hands it to setDataViewLayout2. onAction checks the
 * typed nickname and sends the search request with this screen as the listener. onSearchResults
 * then rebuilds the result rows from items and focuses the first one; a null or empty answer shows
 * an error dialog instead.
 */
package unnamed;

/**
 * This class implements a dialog for searching user with nickname.
 */
public final class FindUserScreen extends MatchHistoryScreen implements TournamentNamesListener {
	private TextInput searchField2;

	private GridTable layout;

	private Layout resultsLayout;

	public final void load() {
		// The view is built and handed over only on the first call; later calls leave the current
		// view in place.
		if (layout == null) {
			if (layout == null) {
				layout = new GridTable(new int[] {-200}, new int[] {-201, -200});
				layout.navigable = false;

				Container searchForm = ScreenFactory.createContainer();
				searchField2 = ConfirmDialog.buildTitledForm(searchForm, "_findplayerlabel:", "");
				searchField2.initialize();

				// The button id -2 is the case that onAction handles itself.
				Button b = ScreenFactory.createButton("_dosearch", -2, 3);
				b.setActionListener(this);
				searchForm.add(b);

				resultsLayout = ScreenFactory.createContainer();
				layout.insertCell(searchForm, 0, 0);

				layout.insertCell(new ScrollPane(resultsLayout), 0, 1);
			}
			setDataViewLayout2(layout);
		}
	}

	/**
	 * Search user name with current parameters.
	 */
	public final void onAction(int id, Widget sender, Widget target) {
		// Only action 1 from the -2 button runs a search; every other action goes on to
		// super.onAction.
		if (id == 1) {
			switch (target.getId()) {
				case -2: {
					// The text is uppercased before the length check. For example, "ab" shows the
					// length error, while "abc" sends "ABC".
					final String searchString = searchField2.model.getText().toUpperCase();
					if (searchString.length() < 3) showSearchError("_searchusererrornicklength");
					else
						ProfileSync.sendSearchRequest(searchString, null, null, 0, null, null, true, false, this);
				}
				return;
			}
		}

		super.onAction(id, sender, target);
	}

	/**
	 * Focus goes back to the input after the dialog, so the user can correct the nickname.
	 */
	private void showSearchError(String text) {
		WindowManager.createDialog("_searchusererror",
				text, null, null, null, -1, -1, -14, 0);

		FrameManager.requestFocus(searchField2);
	}

	public final void onSearchResults(String[] result, MatchInfo[] users) {
		// Update the widget with the results.
		synchronized (FrameManager.getLock()) {
			// A null or empty users array counts as "not found".
			if ((users != null) && (users.length > 0)) {
				synchronized (FrameManager.getLock()) {
					new StringBuffer().append("findUsersResponse() users.length=").append(users.length).toString();

					// update content
					resultsLayout.removeAllChildren();

					populateList(users);

					// One child is added per item, in item order, after populateList has filled
					// items.
					for (int i = 0; i < items.size(); i++)
						resultsLayout.add(getItem(i).component);

					setDataViewLayout2(layout);

					if (items.size() > 0)
						FrameManager.requestFocusInScreen(getItem(0).component);
				}
			} else {
				showSearchError("_searchusererrornotfound");
			}
		}
	}

	public final void onOperationAccepted(Class nextScreenType) {
	}

	public final void onOperationDropped(Class nextScreenType, boolean dismissed) {

	}
}

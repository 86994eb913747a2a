package unnamed;

/**
 * Lists regions, requested each time the screen is shown, and focuses the entry whose zoneId
 * matches the zone passed to the constructor. A soft key, or action 7, stores the region at the
 * selected index in selectedTimeZone and shows screen 1. Actions 2 and 8 show screen 0, and a
 * dropped request shows an error dialog.
 */
public final class TimeZoneScreen extends BaseScreen implements RegionsListener {
	private Region[] timeZones = null;

	/**
	 * The time zone picked by the user.
	 */
	public Region selectedTimeZone = null;

	private String currentTimeZoneName;

	public TimeZoneScreen(String fromTimeZoneString) {
		currentTimeZoneName = fromTimeZoneString;

		ScreenFactory.getOrCreateSkin(-11);

		initScreen(new Container(), "_selecttimezonescreencaption", 36, -11, true);
	}

	protected final void onSoftKey(int key) {
		// Input is ignored until a list has arrived. The key value itself is not used.
		if (timeZones == null) return;
		selectedTimeZone = timeZones[this.getSelectedIndex()];

		showScreen(1);
	}

	/**
	 * Set TimeZone array to display in the timezone list.
	 */
	public final void onRegions(final Region[] zoneNames) {
		this.timeZones = zoneNames;

		final String[] timeZoneNames = new String[zoneNames.length];

		for (int i = 0; i < timeZoneNames.length; i++) {
			timeZoneNames[i] = zoneNames[i].name;
		}

		final Container c = ScreenFactory.createList(timeZoneNames, true);

		synchronized (FrameManager.getLock()) {
			setContent(c);

			for (int i = 0; i < zoneNames.length; i++) {
				// The comparison ignores case and stops at the first match; with no match, focus
				// stays where the list put it.
				if (zoneNames[i].zoneId.equalsIgnoreCase(currentTimeZoneName)) {
					FrameManager.requestFocus(c.get(i));
					break;
				}
			}
			refresh();
		}
	}

	protected final void onVisibilityChanged(boolean shown) {
		super.onVisibilityChanged(shown);
		// A new region request is sent each time the screen becomes visible.
		if (shown) BannerEventProxy.requestRegions(this);
	}

	public final void onOperationAccepted(Class nextScreenType) {
	}

	public final void onOperationDropped(Class nextScreenType, boolean dismissed) {
		WindowManager.createErrorDialog("_cantreceivetimezones", this);
	}

	public final void onAction(final int id, final Widget sender, final Widget target) {
		switch (id) {
			case 2:
			case 8:
				showScreen(0);
				break;
			case 7:
				onSoftKey(getSelectedIndex());
		}
	}
}

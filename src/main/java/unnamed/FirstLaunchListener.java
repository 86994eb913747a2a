package unnamed;

final class FirstLaunchListener implements Connection2 {

	public final void onNavigate(int event, Widget source, Widget related) {
		if (event == 2) {
			AppShell.showFirstLaunch();
		}
	}

}

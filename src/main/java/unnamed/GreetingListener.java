package unnamed;

final class GreetingListener implements Connection2 {

	public final void onNavigate(int event, Widget source, Widget related) {
		if (event == 2) {
			SettingsStore.setFirstLaunchGreetingsShown();
		}
	}

}

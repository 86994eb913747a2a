/*
 * On event 2 from the greeting dialog, records that it has been shown.
 */
package unnamed;

final class GreetingListener implements ActionListener {

	public final void onAction(int event, Widget source, Widget related) {
		if (event == 2) {
			SettingsStore.setFirstLaunchGreetingsShown();
		}
	}

}

/*
 * On event 2 from the language screen, continues with the first-launch flow.
 */
package unnamed;

final class FirstLaunchListener implements ActionListener {

	public final void onAction(int event, Widget source, Widget related) {
		if (event == 2) {
			AppShell.showFirstLaunch();
		}
	}

}

/*
 * Builds a screen that lets the user pick normal or guest login, and sends button and soft-key
 * actions to other screens.
 */
package unnamed;

public final class LoginMethodScreen extends BaseScreen {
	public LoginMethodScreen() {
		ScreenFactory.getOrCreateSkin(-22);

		Widget b;

		Container root =  ScreenFactory.createContainer();

		root.withChild(new MultiLineLabel("_selectlogindescr"));
		root.withChild(ScreenFactory.createButton("_loginbtnlabel", 2, 3));

		b = ScreenFactory.createButton("_guestloginbtnlabel", 1, 3);
		b.setEnabled(true);
		b.setAttached(true);

		root.withChild(b);

		initScreen(ViewHelper.applyStyle(root), "_selectloginmethodcaption", 32, -14, true);
	}

	/**
	 * Soft key 1 opens screen 2 and soft key 2 opens screen 1; any other value does nothing.
	 */
	protected final void onSoftKey(final int value) {
		if (value == 1) {
			showScreen(2);
		} else if (value == 2) {
			showScreen(1);
		}
		return;
	}

	public final void onAction(int id, Widget sender, Widget target) {
		switch (id) {
			case 8:
				showScreen(0);
				break;
			case 1:
				// Action 1 passes the target widget's id on as the soft-key value.
				onSoftKey(target.getId());
				break;
		}
	}
}

/*
 * Handles menu actions: id 7 activates the selected item, id 8 either opens an exit confirmation
 * dialog or closes this window, and id 2 receives that dialog's result and may exit the app. Soft
 * keys go straight to the owning factory.
 */
package unnamed;

/**
 * Container class for popup menu.
 */
final class MainMenuScreen extends BaseScreen {

	private boolean paused;
	private final ScreenFactory owner;
	MainMenuScreen(ScreenFactory owner) {
		this.owner = owner;
        this.paused = false;
    }

    /**
     * ignores the tile sheet, this menu sets no background
       */
    public final void setLayout(TileSheet frameSet) {
    }

    /**
     * handler close action if opened by user
       */
    public final void onAction(int id, Widget w, Widget uplink) {
        switch (id) {
            case 2 : {
                BaseScreen dialog = (BaseScreen) uplink;
                // exit the app when the exit dialog was confirmed
                if (dialog.getId() == 9) {
                    int handler = dialog.resultCode;
                    // && binds tighter than ||, so result 1 exits on its own, while result 2 exits
                    // only when index 1, the "_yes" button, is selected.
                    if (handler == 1 || handler == 2
                            && dialog.getSelectedIndex() == 1) {
                        AppShell.exit();
                    }
                }

            }
                break;
            case 8 :
                // Only the screen with id 0 asks before exiting; screens with other ids close
                // themselves.
                if (getId() == 0) {
                    WindowManager.createDialog("_exitgamehdr",
                            "_exitgamemsg",
                            new String[] { "_no", "_yes" }, new int[] {0, 1}, this, 2, 0,
                            -11, 0, 9);
                } else {
                    WindowManager.destroyWindowById(getId(), true);
                }
                break;
            case 7 :
                activateItem(getSelectedIndex());
                break;
       }
    }

    protected final void onSoftKey(int actionId) {
        owner.handleAction(actionId);
    }
}

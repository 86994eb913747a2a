/*
 * A screen that reacts to menu actions and soft keys. Action 7 activates the selected item. Action
 * 8 either asks for confirmation in a dialog that reports back to this handler with id 9, or
 * closes this window. Action 2 arriving from that id-9 dialog can exit the application. Soft key
 * 522 finishes the screen and reopens the first menu screen, and every other key is passed to the
 * menu.
 */
package unnamed;

final class GameCommandHandler extends BaseScreen {
    private boolean active;
    private final MainMenuScreen2 menu;
    int layoutMode;
    boolean hasUserBar;

    GameCommandHandler(MainMenuScreen2 menu) {
        this.menu = menu;
        this.active = false;
    }

    public final void onEvent(TileSheet sheet) {
    }

    public final void onAction(int action, Widget source, Widget widget) {
        BaseScreen screen;
        switch(action) {
            case 2:
                screen = (BaseScreen)widget;
                // Exits only for the id-9 dialog, when its result is 1, or when the result is 2
                // and index 1 (the "_yes" entry) is selected.
                if (screen.getId() == 9 && (screen.resultCode == 1 || screen.resultCode == 2 && screen.getSelectedIndex() == 1)) {
                    AppShell.exit();
                }
                break;
            case 7:
                this.activateItem(this.getSelectedIndex());
                break;
            case 8:
                GameCommandHandler handler;
                // With id 0 a dialog is opened with this handler as listener; any other id
                // destroys the window with that id.
                if ((handler = this).getId() == 0) {
                    WindowManager.createDialog("_exitgamehdr", "_exitgamemsg", new String[]{"_no", "_yes"}, new int[]{0, 1}, handler, 2, 0, -11, 0, 9);
                } else {
                    WindowManager.destroyWindowById(handler.getId(), true);
                }
        }

    }

    protected final void onSoftKey(int c) {
        switch(c) {
            case 522:
                // Finishes with code 0 before the first screen is opened.
                this.finish(0);
                MainMenuScreen2.openFirstScreen();
                break;
            default:
                this.menu.handleAction(c);
        }
    }
}

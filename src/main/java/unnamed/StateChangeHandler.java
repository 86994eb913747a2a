/*
 * Switches MainMenuScreen2 to its first tab whenever the new state is 2.
 */
package unnamed;

final class StateChangeHandler implements ActionListener {

    public final void onAction(int newState, Widget oldScreen, Widget newScreen) {
        if (newState == 2) {
            MainMenuScreen2.switchToFirstTab();
        }
    }
}

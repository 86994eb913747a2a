/*
 * Opens the refill screen when the new state is 2 and the new screen's resultCode is 1.
 */
package unnamed;

final class SessionChangeHandler implements ActionListener {

    public final void onAction(int newState, Widget oldScreen, Widget newScreen) {
        if (newState == 2 && ((BaseScreen)newScreen).resultCode == 1) {
            ScreenFactory.openRefillScreen();
        }
    }
}

package unnamed;

final class SessionChangeHandler implements Connection2 {

    public final void onStateChanged(int newState, Widget oldScreen, Widget newScreen) {
        if (newState == 2 && ((BaseScreen)newScreen).commandId == 1) {
            ScreenFactory.openRefillScreen();
        }
    }
}

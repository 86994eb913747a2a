package unnamed;

final class StateChangeHandler implements Connection2 {

    public final void onStateChanged(int newState, Widget oldScreen, Widget newScreen) {
        if (newState == 2) {
            MainMenuScreen2.switchToFirstTab();
        }
    }
}

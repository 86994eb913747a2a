/*
 * A ResultListener that brings window one forward on drops and results. A status 12 result is
 * shown as an "_info" dialog, other results go to LobbyMessenger.reportError, and an accepted
 * operation shows AppConfig.failureText.
 */
package unnamed;

final class DefaultLobbyListener implements ResultListener {
    public final void onOperationDropped(Class c, boolean flag) {
        WindowManager.activateWindowOne();
    }

    public final void onResult(ResultHeader message) {
        WindowManager.activateWindowOne();
        if (message.status == 12) {
            WindowManager.createMessageDialog("_info", message.message, null);
        } else {
            LobbyMessenger.reportError(message);
        }

    }

    public final void onOperationAccepted(Class c) {
        WindowManager.createTextWindow(AppConfig.failureText, null);
    }
}

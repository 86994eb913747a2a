package unnamed;

final class DefaultLobbyListener implements lv {
    public final void onOperationDropped(Class c, boolean flag) {
        WindowManager.activateWindowOne();
    }

    public final void onResult(LobbyMessage message) {
        WindowManager.activateWindowOne();
        if (message.slot == 12) {
            WindowManager.createMessageDialog("_info", message.text, null);
        } else {
            LobbyMessenger.reportError(message);
        }

    }

    public final void onOperationAccepted(Class c) {
        WindowManager.createTextWindow(AppConfig.failureText, null);
    }
}

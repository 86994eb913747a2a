package unnamed;

/**
 * Callback of the "registration needed" dialogs: passes the events on to the
 * caller's listener and, when the user agrees (result 1), starts the registration.
 */
final class ListenerDelegate implements ActionListener {

    private final ActionListener listener;

    ListenerDelegate(ActionListener listener) {
        this.listener = listener;
    }

    public final void onAction(int event, Widget source, Widget dialog) {
        if (listener != null) {
            listener.onAction(event, source, dialog);
        }
        if (event == 9 && ((ChoiceDialog) dialog).resultCode == 1) {
            ClientConnectionManager.onRegistrationRequired();
        }
    }
}

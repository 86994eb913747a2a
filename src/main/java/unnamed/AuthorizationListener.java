/*
 * Handles the answer to an authorization choice dialog for one contact address. It acts only on
 * command 9 and branches on the dialog's result code to accept, cancel, show a profile or just
 * close.
 */
package unnamed;

final class AuthorizationListener implements ActionListener {
    private final String jid;
    private final String nick;

    AuthorizationListener(String jid, String nick) {
        this.jid = jid;
        this.nick = nick;
    }

    /**
     * Result 1 accepts using the nick extracted from jid, and result 0 cancels; each first closes
     * the dialog and logs. Result 2 opens a ProfileForm for the nick field and leaves the dialog
     * open, result 3 only closes it, and any other code does nothing.
     */
    public final void onAction(int command, Widget sender, Widget source) {
        if (command == 9) {
            ChoiceDialog dialog;
            int choiceIdx;
            if ((choiceIdx = (dialog = (ChoiceDialog) source).resultCode) == 1) {
                dialog.finish(0);
                ImService.logInfo(new StringBuffer().append("Authorization granted jid=").append(ImService.getBareJid(jid)).append(" nick=").append(ImService.extractNick(jid)).toString());
                ImService.acceptAuthorization(jid, ImService.extractNick(jid));
            } else if (choiceIdx == 0) {
                dialog.finish(0);
                ImService.logInfo(new StringBuffer().append("Authorization cancelled jid=").append(ImService.getBareJid(jid)).toString());
                ImService.cancelAuthorization2(jid);
            } else if (choiceIdx == 2) {
                ProfileForm profile = new ProfileForm(nick, false);
                WindowManager.registerWindow(profile, null);
                WindowManager.showWindow(profile, true, WindowManager.defaultAlign, true);
            } else if (choiceIdx == 3) {
                dialog.finish(0);
            }
        }
    }


}

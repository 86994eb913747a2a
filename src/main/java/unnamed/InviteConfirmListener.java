/*
 * Reacts to the invite confirmation dialog: on command 2 with a result code of 1, it registers an
 * InviteReportCallback for the page as a RecordsListener operation with progress. Only if that
 * registration succeeds does it build and send the invite request. The request carries each
 * recipient as field 1 and the user's nick as field 2, and goes out as message 3; the reply
 * reaches the callback.
 */
package unnamed;

final class InviteConfirmListener implements ActionListener {
    private final String[] recipients;
    private final FriendInvitePage page;

    InviteConfirmListener(FriendInvitePage page, String[] recipients) {
        this.page = page;
        this.recipients = recipients;
    }

    @Override // unnamed.ActionListener
    public final void onAction(int cmd, Widget container, Widget item) {
        // 'send invite' chosen in the confirmation dialog
        if (cmd == 2 && ((BaseScreen) item).resultCode == 1) {
            FriendInvitePage friendInvitePage = this.page;
            String[] phones = this.recipients;
            InviteReportCallback roCallback = new InviteReportCallback(friendInvitePage);
            InfoEventProxy proxy = InfoEventProxy.getInstance();
            // A false return means the operation was not registered, so no request is built or
            // sent.
            if (proxy.registerOperationWithProgress(RecordsListener.class, roCallback, true)) {
                InfoChannel connection = (InfoChannel) ((ActivatableService) InfoEventProxy.getInstance()).connection;
                String nick = UserProperties.getNick();
                ProtoWriter request = ProtoWriter.create();
                if (phones != null) {
                    for (int i = 0; i < phones.length; i++) {
                        request.writeString(1, phones[i]);
                    }
                }
                if (nick != null) {
                    request.writeString(2, nick);
                }
                connection.send(3, request.toByteArray());
            }
        }
    }
}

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
            RoEventProxy proxy = RoEventProxy.getInstance();
            if (proxy.registerOperationWithProgress(RoArrayListener.class, roCallback, true)) {
                RoConnection connection = (RoConnection) ((RoClient) RoEventProxy.getInstance()).connection;
                String nick = Credentials.inviterNick;
                MessageBuilder request = MessageBuilder.create();
                if (phones != null) {
                    for (int i = 0; i < phones.length; i++) {
                        request.addString(1, phones[i]);
                    }
                }
                if (nick != null) {
                    request.addString(2, nick);
                }
                connection.send(3, request.toByteArray());
            }
        }
    }
}

package unnamed;

final class InviteReportCallback implements RoArrayListener {
    private final FriendInvitePage page;

    InviteReportCallback(FriendInvitePage page) {
        this.page = page;
    }

    @Override // unnamed.RoOperationController
    public final void onFailure(Class handler, boolean isServerFailure) {
        if (!isServerFailure) {
            Dialogs.createErrorDialog("_invfriendserrtrylater", null);
        }
    }

    @Override // unnamed.RoOperationController
    public final void onFinished(Class handler) {
    }

    @Override // unnamed.RoArrayListener
    public final void onInvitesReported(RoEvent[] result) {
        int status = result[0].status;
        if (status == 5) {
            Dialogs.createErrorDialog(result[0].message, null);
            return;
        }
        if (this.page.manualMode) {
            FriendInvitePage friendInvitePage = this.page;
            for (int i = 0; i < friendInvitePage.contacts.length; i++) {
                friendInvitePage.contacts[i].selectBox.setChecked(false);
            }
            Dialogs.createMessageDialog("_invfriendsreportcaption", FriendInvitePage.buildReport(this.page, result), null);
            return;
        }
        if (result[0].status == 3) {
            Dialogs.createErrorDialog("_errphonenumberinvalid", null);
            return;
        }
        Dialogs.createMessageDialog("_invfriendsreportcaption", FriendInvitePage.buildReport(this.page, result), null);
    }
}

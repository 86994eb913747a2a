/*
 * Turns the outcome of a friend-invite request into dialogs. A drop caused by a server failure
 * shows a try-later error. When records arrive, the first record's status picks the result: status
 * 5 always shows the limit error, manual mode clears every contact checkbox and shows the report,
 * and otherwise status 3 shows an invalid-number error.
 */
package unnamed;

final class InviteReportCallback implements RecordsListener {
    private final FriendInvitePage page;

    InviteReportCallback(FriendInvitePage page) {
        this.page = page;
    }

    @Override // unnamed.RoOperationController
    public final void onOperationDropped(Class handler, boolean isServerFailure) {
        if (isServerFailure) {
            WindowManager.createErrorDialog("_invfriendserrtrylater", null);
        }
    }

    @Override // unnamed.RoOperationController
    public final void onOperationAccepted(Class handler) {
    }

    @Override // unnamed.lp
    public final void onRecords(RoEvent[] result) {
        // Only the first record's status is read, so at least one record must be present.
        int status = result[0].status;
        if (status == 5) {
            WindowManager.createErrorDialog("_invfriendslimitreached", null);
            return;
        }
        if (this.page.manualMode) {
            FriendInvitePage friendInvitePage = this.page;
            for (int i = 0; i < friendInvitePage.contacts.length; i++) {
                friendInvitePage.contacts[i].selectBox.setChecked(false);
            }
            WindowManager.createMessageDialog("_invfriendsreportcaption", FriendInvitePage.buildReport(this.page, result), null);
            return;
        }
        // Status 3 reaches this check only outside manual mode, since manual mode has already
        // shown the report.
        if (result[0].status == 3) {
            WindowManager.createErrorDialog("_errphonenumberinvalid", null);
            return;
        }
        WindowManager.createMessageDialog("_invfriendsreportcaption", FriendInvitePage.buildReport(this.page, result), null);
    }
}

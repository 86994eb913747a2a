/*
 * Answers an invitation dialog for one table by sending the chosen reply to the game service, then
 * marks the queue ready.
 */
package unnamed;

final class InviteResponseListener implements ActionListener {
    private Integer tableId_;

    public InviteResponseListener(Integer tableId) {
        tableId_ = tableId;
    }

    public final void onAction(int actionCode, Widget source, Widget target) {
        Table.logInfo(">>>>>>> DialogListener.onAction()");
        // Only action code 2 is handled. The dialog's resultCode picks the reply.
        if (actionCode == 2) {
            int buttonIndex = ((BaseScreen) target).resultCode;
            Boolean declined = Boolean.TRUE;
            String reason = null;
            boolean gotoQueue = false;
            // Button 1 accepts and asks for the queue. Buttons 3 to 6 decline with a reason key.
            // Any other value declines with a null reason.
            switch (buttonIndex) {
                case 1:
                    gotoQueue = true;
                    declined = Boolean.FALSE;
                    break;
                case 3:
                    reason = "_invdeclinebusy";
                    break;
                case 4:
                    reason = "_invdeclinealreadyplaying";
                    break;
                case 5:
                    reason = "_invdeclinegottago";
                    break;
                case 6:
                    reason = "_invdeclinemaybelater";
                    break;
            }
            GameServiceManager.sendOp53(tableId_, declined, reason, gotoQueue);
            TableManager.setQueueReady();
        }
    }
}

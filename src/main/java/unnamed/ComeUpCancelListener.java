/*
 * Handles the result of a dialog tied to one table: when the dialog closes with button index 0,
 * the table's id is logged and queued in TableManager.pendingEnterIds.
 */
package unnamed;

final class ComeUpCancelListener implements ActionListener {
    private final Integer tableId_;

    ComeUpCancelListener(Integer tableId) {
        tableId_ = tableId;
    }

    public final void onAction(int actionCode, Widget source, Widget target) {
        switch (actionCode) {
            case 2: {
                BaseScreen dialog = (BaseScreen) target;
                int buttonIndex = dialog.resultCode;
                Table.logInfo(new StringBuffer().append("RET VAL == ").append(buttonIndex).toString());
                // Any other button index only logs the value, and nothing is queued.
                if (buttonIndex == 0) {
                    Table.logInfo(new StringBuffer().append("COME UP CANCELED for table ").append(tableId_).toString());
                    TableManager.pendingEnterIds.addElement(tableId_);
                }
                break;
            }
        }
    }
}

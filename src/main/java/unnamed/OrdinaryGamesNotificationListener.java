/*
 * Handles a notification dialog for one table. On action 2 the dialog result chooses one of four
 * steps: showVipPurchase, showGoldVipPurchase, closing that table's window and sending command 507
 * to MainMenuScreen2, or returnToMenu on the window factory. Other results do nothing.
 */
package unnamed;

final class OrdinaryGamesNotificationListener implements ActionListener {
    private int tableIndex;

    OrdinaryGamesNotificationListener(int tableIndex_) {
        System.out.println(new StringBuffer().append("TableManager.OrdinaryGamesNotificationDialogListener.OrdinaryGamesNotificationDialogListener()id= ").append(tableIndex_).toString());
        tableIndex = tableIndex_;
    }

    public final void onAction(int actionCode, Widget source, Widget target) {
        if (actionCode == 2) {
            BaseScreen output = (BaseScreen) target;
            int ret = output.resultCode;
            switch (ret) {
                case 8:
                    ScreenFactory.showGoldVipPurchase();
                    break;
                case 7:
                    ScreenFactory.showVipPurchase();
                    return;
                case 9:
                    // The stored tableIndex is used as a table id and mapped to the window code
                    // that is then destroyed.
                    int windowCode = TableManager.getTableCodeById(tableIndex);
                    WindowManager.destroyWindowById(windowCode, true);
                    MainMenuScreen2.handleCommand(507);
                    break;
                case 10:
                    WindowManager.getWindowFactory().returnToMenu();
                    return;
            }
        }
    }
}

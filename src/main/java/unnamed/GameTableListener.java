/*
 * Reacts to a table dialog. Action 2 opens network window 115 when the answer is 1 and then calls
 * startSelectPlace2 on the table. Action 7 opens window 115 directly.
 */
package unnamed;

final class GameTableListener implements ActionListener {
    private final Table table;

    GameTableListener(Table table) {
        this.table = table;
    }

    public final void onAction(int actionCode, Widget source, Widget target) {
        switch (actionCode) {
            case 2: {
                int answer = ((BaseScreen) target).resultCode;
                switch (answer) {
                    case 1:
                        WindowManager.showNetworkWindow(115, null, true);
                        break;
                }
                // Runs for every answer, not just 1; a null table skips it.
                if (table != null) {
                    table.startSelectPlace2();
                }
                break;
            }
            case 7:
                WindowManager.showNetworkWindow(115, null, true);
                break;
        }
    }
}

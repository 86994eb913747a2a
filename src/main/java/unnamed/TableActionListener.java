/*
 * On action code 2, asks TableManager to retry reopening tables; other codes do nothing.
 */
package unnamed;

final class TableActionListener implements ActionListener {
    public final void onAction(int actionCode, Widget source, Widget target) {
        if (actionCode == 2) {
            TableManager.retryReopenTables();
        }
    }
}

package unnamed;

final class TableActionListener implements Connection2 {
    public final void onAction(int actionCode, Widget source, Widget target) {
        if (actionCode == 2) {
            TableManager.retryReopenTables();
        }
    }
}

/*
 * Applies a confirmed roster change: on command 2 with result code 1, action 1 or 3 pushes a
 * roster add for the item's jid and name, action 2 refreshes that entry, and any other action does
 * nothing.
 */
package unnamed;

final class ContactActionListener implements ActionListener {
    private final RosterUpdateItem item;


    ContactActionListener(RosterUpdateItem item) {
        this.item = item;
    }

    public final void onAction(int command, Widget sender, Widget source) {
        if (command == 2 && ((ChoiceDialog) source).resultCode == 1) {
            if (item.action == 1 || item.action == 3) {
                ImService.pushRosterAdd(item.jid, item.name);
                return;
            }
            if (item.action == 2) {
                ImService.refreshRosterEntry(item.jid);
            }
        }

    }


}

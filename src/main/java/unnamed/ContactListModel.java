/*
 * Supplies contact rows to the list, turning off focus on each row and giving even and odd indexes
 * different tag values.
 */
package unnamed;

final class ContactListModel extends ItemModel {

    @Override // unnamed.ItemModel
    public final Widget getItem(int index) {
        ContactEntry2 cont = (ContactEntry2) getVisibleItem(index);
        boolean alt = (index & 1) != 0;
        Widget row = cont.row;
        row.setFocusable(false);
        row.setTag(alt ? 2252158 : 4752036);
        return cont.row;
    }
}

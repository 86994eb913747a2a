/*
 * Builds one selectable row widget for a phonebook contact: a check box, a two-line name and
 * address label, and a status icon, placed in a three-column grid that is wrapped in a
 * SelectableGroup. The invite page keeps these entries, reads selectBox to find the chosen
 * contacts, and reads contact for names and addresses.
 */
package unnamed;

final class ContactEntry2 {
    final Widget row;
    final CheckBox selectBox;
    final ContactEntry contact;

    public ContactEntry2(ContactEntry data) {
        this.contact = data;
        GridTable grid = new GridTable(new int[]{-201, -200, -201}, new int[]{-201});
        grid.setColumnGap(5);
        this.selectBox = ScreenFactory.createCheckBox("", false, false);
        this.selectBox.setAttached(false);
        this.selectBox.setMatchParentWidth(false);
        MultiLineLabel nameLabel = new MultiLineLabel(new StringBuffer().append(this.contact.name).append('\n').append(this.contact.address).toString());
        nameLabel.setMatchParentWidth(true);
        nameLabel.setAlign(6);
        nameLabel.setTheme(GameFont.getDefaultFont());
        ImageFrame statusImage = new ImageFrame(ResourceManager.getImageSet(24));
        statusImage.setAlign(2);
        statusImage.setPadding(0, 0, 2, 0);
        statusImage.setMatchParentWidth(false);
        // pick the icon frame from the contact attribute bits
        int st = 0;
        // Bits are tested in the order 16, 8, 0x200, so the first set bit wins. For example,
        // attributes 24 (16|8) shows frame 0. When none of the bits is set, the icon is hidden but
        // frame 0 is still applied.
        if ((data.attributes & 16) == 16) {
            st = 0;
        } else if ((data.attributes & 8) == 8) {
            st = 1;
        } else if ((data.attributes & 0x200) == 512) {
            st = 2;
        } else {
            statusImage.setVisible(false);
        }
        statusImage.setFrameIndex(st);
        grid.insertCell(this.selectBox, 0, 0);
        grid.insertCell(nameLabel, 1, 0);
        grid.insertCell(statusImage, 2, 0);
        // The row must stay a SelectableGroup because the invite page casts it back to that type
        // to assign its id.
        this.row = new SelectableGroup(grid);
        this.row.setAttached(true);
    }

    /**
     * Gives the one-line "name: address" form, which is used in the confirmation message and in
     * the log.
     */
    public final String getDisplayText() {
        return new StringBuffer().append(this.contact.name).append(": ").append(this.contact.address).toString();
    }

    public final String toString() {
        return this.contact.name;
    }
}

/*
 * Sends a contact's edited name to ImService when the editor is confirmed, and leaves the contact
 * item with the name it had before.
 */
package unnamed;

final class NameSyncListener implements ActionListener {
    private final TextEditor owner;
    private final ContactItem item;

    NameSyncListener(TextEditor owner, ContactItem item) {
        this.owner = owner;
        this.item = item;
    }

    public final void onAction(int id, Widget button, Widget source) {
        if (id == 2 && this.owner.isModified()) {
            // The edited text is briefly set on the item only to read back the label text it
            // produces. The old name is then put back, so ImService.setContactName2 is called only
            // when that text actually differs.
            String oldName = this.item.nameLabel.text;
            this.item.setName(this.owner.field.model.getText());
            String newName;
            if (!(newName = this.item.nameLabel.text).equals(oldName)) {
                this.item.setName(oldName);
                ImService.setContactName2(this.item.getAddress(), newName);
            }
        }
    }
}

/*
 * When the bookmark-name editor reports command 2 with edited text, works out the final form of
 * the new name and sends it to ImService as the bookmark's name.
 */
package unnamed;

final class RenameContactListener implements ActionListener {
	private final TextEditor editor;

	private final ContactItem contactItem;

	RenameContactListener(TextEditor editor, ContactItem contactItem) {
		super();
		this.editor = editor;
		this.contactItem = contactItem;
	}

	public final void onAction(int command, Widget sender, Widget eventData) {
		TextEditor currentEditor;
		String oldName;
		if (command == 2) {
			currentEditor = this.editor;
			if (currentEditor.isModified()) {
				oldName = this.contactItem.nameLabel.text;
				this.contactItem.setName(currentEditor.field.model.getText());
				String newName;
				// setName is only used to get the name in the form the label stores; the label is
				// put back to oldName, so here it changes only through a later setName such as
				// RosterWindow.onBookmarks event 4.
				if (!(newName = this.contactItem.nameLabel.text).equals(oldName)) {
					this.contactItem.setName(oldName);
					ImService.setBookmarkName2(this.contactItem.getAddress(),
							newName);
				}
			}
		}
	}
}

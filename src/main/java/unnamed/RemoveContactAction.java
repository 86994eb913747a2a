/*
 * Acts on the result of a confirmation screen for one contact item. For a buddy item it removes
 * that item's bookmark, if there is one. For any other item it refreshes the roster entry.
 */
package unnamed;

final class RemoveContactAction implements ActionListener {
	private final ContactItem contactItem;

	RemoveContactAction(ContactItem contactItem) {
		super();
		this.contactItem = contactItem;
	}

	public final void onAction(int command, Widget sender, Widget eventData) {
		// Acts only on command 2, and only when the screen passed as eventData returns result code
		// 1.
		if (command == 2) {
			if (((BaseScreen) eventData).resultCode == 1) {
				if (!this.contactItem.isBuddyItem()) {
					ImService.refreshRosterEntry(this.contactItem.getAddress());
				} else {
					Bookmark bm;

					if ((bm = this.contactItem.groupItem) != null) {
						ImService.removeBookmark(bm);

					}
				}
			}
		}
	}
}

/*
 * Sorts contact items in three tiers: a buddy whose address nick is "support" (any case) first,
 * then items with an available resource, then the rest. Inside each tier, items are ordered
 * case-insensitively by label text.
 */
package unnamed;

final class ContactComparator implements Comparator {
	public final int compare(Object obj1, Object obj2) {
		ContactItem contactItem1 = (ContactItem) obj1;
		ContactItem contactItem2 = (ContactItem) obj2;
		if (isSupport(contactItem1)) {
			return -1;
		}
		if (isSupport(contactItem2)) {
			return 1;
		}
		if (contactItem1.resourceAvailable) {
			if (contactItem2.resourceAvailable) {
				return MiscUtil.caseInsensitiveOrder.compare(
						contactItem1.nameLabel.text,
						contactItem2.nameLabel.text);
			} else {
				return -1;
			}
		} else if (contactItem2.resourceAvailable) {
			return 1;
		} else {
			return MiscUtil.caseInsensitiveOrder.compare(
					contactItem1.nameLabel.text, contactItem2.nameLabel.text);
		}
	}

	/**
	 * Only buddy items with a non-null address can count as support.
	 */
	private static boolean isSupport(ContactItem contactItem) {
		if (contactItem.isBuddyItem()) {
			String address;
			if ((address = contactItem.getAddress()) != null
					&& "support".equalsIgnoreCase(ImService
							.getNick(address))) {
				return true;
			}
			return false;
		}
		return false;
	}
}

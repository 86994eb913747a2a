/*
 * Orders contact entries by contact name, ignoring case, through the shared case-insensitive
 * comparator.
 */
package unnamed;

final class ContactNameComparator implements Comparator {
    @Override // unnamed.Comparator
    public final int compare(Object o1, Object o2) {
        String name1 = ((ContactEntry2) o1).contact.name;
        String name2 = ((ContactEntry2) o2).contact.name;
        return MiscUtil.caseInsensitiveOrder.compare(name1, name2);
    }
}

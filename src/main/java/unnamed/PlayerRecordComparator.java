/*
 * Orders player records by nick, comparing case-insensitively.
 */
package unnamed;

final class PlayerRecordComparator implements Comparator {
	public final int compare(Object o1, Object o2) {
		// Casting fails with ClassCastException if either object is not a PlayerRecord.
		final PlayerRecord p1 = (PlayerRecord) o1;
		final PlayerRecord p2 = (PlayerRecord) o2;
		return MiscUtil.caseInsensitiveOrder.compare(p1.nick, p2.nick);
	}
}

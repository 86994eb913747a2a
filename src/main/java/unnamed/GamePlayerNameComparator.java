/*
 * Orders MatchInfo objects by title through MiscUtil.caseInsensitiveOrder; any argument that is
 * not a MatchInfo fails the cast.
 */
package unnamed;

final class GamePlayerNameComparator implements Comparator {

    public final int compare(Object o1, Object o2) {
        return MiscUtil.caseInsensitiveOrder.compare(((MatchInfo) o1).title, ((MatchInfo) o2).title);
    }
}

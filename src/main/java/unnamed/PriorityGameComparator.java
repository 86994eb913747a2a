/*
 * Orders game records so that those accepted by isSpecialGame come before the rest. Two records of
 * the same kind compare equal, and the screen passed to the constructor is not kept.
 */
package unnamed;

final class PriorityGameComparator implements Comparator {
    PriorityGameComparator(FriendGamesListScreen outer) {
    }

    public final int compare(Object a, Object b) {
        boolean specialA = FriendGamesListScreen.isSpecialGame((Record) a);
        boolean specialB = FriendGamesListScreen.isSpecialGame((Record) b);
        if (specialA && !specialB) {
            return -1;
        }
        if (!specialA && specialB) {
            return 1;
        }
        return 0;
    }
}

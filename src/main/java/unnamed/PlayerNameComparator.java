/*
 * Orders Meta players by name through MiscUtil.caseInsensitiveOrder; non-Meta arguments fail the
 * cast.
 */
package unnamed;

final class PlayerNameComparator implements Comparator {
    public final int compare(Object a, Object b) {
        return MiscUtil.caseInsensitiveOrder.compare(((Meta) a).name, ((Meta) b).name);
    }
}

/*
 * Sorts rectangles by descending area, so larger ones come first.
 */
package unnamed;

final class ZOrderComparator implements Comparator {

    public final int compare(Object o1, Object o2) {
        return ((Rect) o2).area() - ((Rect) o1).area();
    }
}

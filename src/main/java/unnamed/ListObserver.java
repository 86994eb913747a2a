/*
 * Told when a list's items change or are all cleared.
 */
package unnamed;

public interface ListObserver {
    void onItemsChanged();
    void onItemsCleared();
}

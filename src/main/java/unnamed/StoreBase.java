/*
 * Base for stores whose refresh looks an entry up by name and passes the result to store.
 */
package unnamed;

public abstract class StoreBase {

    public final void refresh(String name) {
        this.store(this.lookup(name));
    }

    protected abstract CacheEntry lookup(String name);

    protected abstract void store(CacheEntry entry);
}

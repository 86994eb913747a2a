/*
 * Mutable holder pairing a cached value with an integer count.
 */
package unnamed;

public final class CacheEntry {

    public Object value;
    public int count;
}

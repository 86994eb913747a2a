/*
 * Told of a user property change as a key and an untyped value.
 */
package unnamed;

public interface UserPropertyListener {
    void onUserPropertyChanged(String key, Object value);
}

/*
 * Callback given the old and new int state of a table.
 */
package unnamed;

public interface TableStateListener {
    void onStateChanged(int oldState, int newState);
}

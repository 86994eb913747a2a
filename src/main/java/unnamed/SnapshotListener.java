/*
 * Callback that hands over a snapshot as a byte array.
 */
package unnamed;

public interface SnapshotListener {
    void deliver(byte[] snapshot);
}

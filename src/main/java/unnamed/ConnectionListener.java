/*
 * Receives notice that a connection was opened, and later that it closed.
 */
package unnamed;

public interface ConnectionListener {
    void connectionOpened();
    void onConnectionClosed();
}

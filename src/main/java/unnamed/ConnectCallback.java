/*
 * Receives either an opened connection or a failure with its error code.
 */
package unnamed;

public interface ConnectCallback {
    void onConnectionOpened();
    void onConnectFailed(int errorCode);
}

/*
 * Callbacks from a StreamTransport: each incoming message, whose handling may throw
 * ProtoException, an error, and a timeout.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface TransportListener {
    void onMessage(byte[] message) throws ProtoException;
    void onError(Exception e);
    void onTimeout(StreamTransport transport);
}

package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A two-way byte stream connection that can report whether it is still alive.
 */
public interface StreamConn {
    InputStream getInputStream();
    OutputStream getOutputStream();
    boolean isAlive();
    void close() throws IOException;
}

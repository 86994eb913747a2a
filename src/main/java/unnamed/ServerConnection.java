/*
 * Wraps one socket connection to the server. Construction starts a ConnectThread that fills in the
 * streams, transport and router under lock, and close tears them down under the same lock. As a
 * TransportListener it decodes each incoming frame into a kind and a body, then hands the body to
 * the router's handler for that kind. It drops the transport on fatal errors or idle timeout, and
 * tells NetworkManager when a connection that had opened is closed.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.StreamConnection;

public final class ServerConnection implements StreamConn, TransportListener
{
    StreamConnection streamConnection;
    InputStream input;
    OutputStream output;
    Transport router;
    NetworkManager listener;
    StreamTransport transport;
    /**
     * Set true only by a successful ConnectThread and cleared on failure or close;
     * NetworkManager.isConnected reads it.
     */
    boolean alive;
    boolean isClosed = false;
    Object lock = new Object();
    final String address;
    
    public ServerConnection(String address_, NetworkManager listener_)
    {
        address = address_;
        listener = listener_;
        connect();
    }
    
    private synchronized void connect()
    {
        AppShell.getLogger().logInfo("----------Connection.connect() address=" + address);
        new ConnectThread(this).start();
    }
    
    public final void close()
    {
        synchronized (lock)
        {
            // isClosed makes the teardown run once, and a ConnectThread that finishes afterwards
            // sees it and skips its callbacks.
            if (!isClosed)
            {
                isClosed = true;

                if (streamConnection != null)
                {
                    // Each resource is closed in its own try, so one failure is logged and the
                    // others are still closed and nulled.
                    try
                    {
                        streamConnection.close();
                    }
                    catch (Throwable err)
                    {
                        AppShell.getLogger().logError("Error closing stream connection: " + err);
                        err.printStackTrace();
                    }

                    streamConnection = null;
                }

                if (input != null)
                {
                    try
                    {
                        input.close();
                    }
                    catch (Throwable err)
                    {
                        AppShell.getLogger().logError("Error closing input stream: " + err);
                        err.printStackTrace();
                    }

                    input = null;
                }

                if (output != null)
                {
                    try
                    {
                        output.close();
                    }
                    catch (Throwable err)
                    {
                        AppShell.getLogger().logError("Error closing output stream: " + err);
                        err.printStackTrace();
                    }

                    output = null;
                }

                // The listener is notified only if the connection had opened, so closing one whose
                // open failed raises no onConnectionClosed.
                if (alive)
                {
                    alive = false;

                    if (listener != null)
                    {
                        listener.onConnectionClosed();
                    }
                }
            }
        }
    }
    
    public final InputStream getInputStream()
    {
        return input;
    }
    
    public final OutputStream getOutputStream()
    {
        return output;
    }
    
    public final boolean isAlive()
    {
        return alive;
    }
    
    public final synchronized void onError(Exception ex)
    {
        AppShell.getLogger().logError("connection.exceptionCaught(" + ex.toString() + ")");
        ex.printStackTrace();

        // Only I/O, decoding and illegal-state errors drop the transport; any other exception is
        // just logged.
        if (ex instanceof IOException || ex instanceof ProtoException || ex instanceof IllegalStateException)
        {
            AppShell.getLogger().logError("Kill connection !!!!!!!!!!!!");
            dropTransport();
        }
    }
    
    private void dropTransport()
    {
        try
        {
            if (transport != null)
            {
                transport.close();
            }
        }
        catch (Exception ex)
        {
        }
    }
    
    public final void onMessage(byte[] buffer) throws ProtoException
    {
        final Transport multiplexer = router;
        final byte[] messageBuffer = buffer;
        
        final Frame frame = new Frame();
        final Frame framePtr = frame;
        final byte[] frameRawBytes = messageBuffer;
        
        final ProtoReader reader = ProtoReader.wrap(frameRawBytes);
        int tag = reader.readTag();

        boolean hasKind = false;
        boolean hasPayload = false;

        // The loop ends when readTag yields 0. Field 1 is the varint kind and field 2 the
        // length-delimited body; any other field is skipped. For example, tag 0x08 gives 8>>>3 =
        // 1, and tag 0x12 gives 18>>>3 = 2.
        while (tag != 0)
        {
            // field number sits above the 3 wire-type bits
            final int number = tag >>> 3;

            if (number == 1)
            {
                framePtr.kind = reader.readRawVarint32();
                hasKind = true;
            }
            else if (number == 2)
            {
                framePtr.body = reader.readBytes();
                hasPayload = true;
            }
            else
            {
                reader.skipField(tag);
            }

            tag = reader.readTag();
        }

        // Only a frame with neither field fails; a frame with just one field is still dispatched,
        // with the other left unset.
        if (!hasKind && !hasPayload)
        {
            throw ProtoException.missingRequiredField();
        }
        
        final Frame message = frame;
        Object obj = multiplexer.listeners.get(new Integer(message.kind));

        // A frame whose kind has no registered handler is dropped without notice.
        if (obj != null)
        {
            ((MessageHandler)obj).receive(message.body);
        }
    }
    
    public final void onTimeout(StreamTransport transport)
    {
        AppShell.getLogger().logInfo("transportIdle {arg=" + transport + "}");
        // An idle transport is closed the same way as after a fatal error.
        dropTransport();
    }
}

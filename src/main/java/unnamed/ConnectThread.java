/*
 * Opens the socket for a ServerConnection on its own thread and fills in the connection's streams,
 * transport and router on success. It then reports success, or a failure numbered 1 to 5, back to
 * the connection's NetworkManager. The whole attempt holds connection.lock, the same lock
 * ServerConnection.close takes, so a close waits until the attempt has finished. Neither callback
 * runs once the connection has been marked closed.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.StreamConnection;

final class ConnectThread extends Thread
{
    private final ServerConnection connection;
    
    ConnectThread(ServerConnection connection_)
    {
        connection = connection_;
    }
    
    public final void run()
    {
        synchronized (connection.lock)
        {
            StringBuffer messageBuilder = null;
            // 1 not found, 2 I/O, 3 bad argument, 4 security, 5 anything else
            int errorCode;
            
            try
            {
                // The casts assume the URL yields a stream connection; if one fails, the
                // ClassCastException reaches the Throwable branch and is reported as code 5.
                connection.streamConnection = (StreamConnection) Connector.open(connection.address, Connector.READ_WRITE);
                connection.input = ((InputConnection)connection.streamConnection).openInputStream();
                connection.output = ((OutputConnection)connection.streamConnection).openOutputStream();
                // alive is set before onConnectionOpened runs, because that callback registers a
                // message handler through NetworkManager.setMessageListener, which does nothing
                // unless the connection counts as alive.
                connection.alive = true;
                connection.transport = new StreamTransport(connection, connection);
                connection.transport.pingInterval = 20000L;
                connection.transport.idleTimeout = 60000L;
                connection.router = new Transport(connection.transport);
                AppShell.getLogger().logInfo("Connection success");

                if (!connection.isClosed)
                {
                    connection.listener.onConnectionOpened();
                }

                return;
            }
            catch (ConnectionNotFoundException err)
            {
                // Caught ahead of IOException, its superclass, so a missing endpoint reports code
                // 1 rather than 2.
                messageBuilder = new StringBuffer(err.toString());
                errorCode = 1;
                connection.alive = false;
            }
            catch (IOException err)
            {
                messageBuilder = new StringBuffer(err.toString());
                errorCode = 2;
                connection.alive = false;
            }
            catch (IllegalArgumentException err)
            {
                messageBuilder = new StringBuffer(err.toString());
                errorCode = 3;
                connection.alive = false;
            }
            catch (SecurityException err)
            {
                messageBuilder = new StringBuffer(err.toString());
                errorCode = 4;
                connection.alive = false;
            }
            catch (Throwable err)
            {
                err.printStackTrace();
                messageBuilder = new StringBuffer(err.toString());
                errorCode = 5;
                connection.alive = false;
            }
            
            AppShell.getLogger().logInfo("Connection error: " + messageBuilder);

            if (!connection.isClosed)
            {
                connection.listener.onConnectFailed(errorCode);
            }
        }
    }
}

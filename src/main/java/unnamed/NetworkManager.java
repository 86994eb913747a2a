/*
 * Owns the single server connection and routes its events. connect creates a ServerConnection,
 * whose ConnectThread calls back onConnectionOpened or onConnectFailed. On success a ClientCodec
 * is registered as the kind-1 handler, and the connection listeners and a one-shot ConnectCallback
 * are told. Service availability reports are passed to the service listeners and mirrored in a
 * local set. All state is static, and dropConnection2 and onConnectionClosed share FrameManager's
 * lock and the dropping flag so a teardown is not repeated.
 */
package unnamed;

import java.util.Vector;

public final class NetworkManager
{
    /**
     * Callback target handed to each ServerConnection and ClientCodec, since the connection
     * callbacks are instance methods.
     */
    private static NetworkManager instance = new NetworkManager();
    private static ServerConnection connection;
    private static Vector connectionListeners = new Vector();
    private static Vector serviceListeners = new Vector();
    private static ConnectCallback connectCallback;
    private static PongListener pongListener = null;
    private static ClientCodec messageHandler;
    /**
     * Integer ids of services currently reported available, kept free of duplicates by
     * updateServiceState.
     */
    private static Vector availableServices = new Vector();
    /**
     * True while dropConnection2 is tearing down, so nested drops and onConnectionClosed skip a
     * second teardown.
     */
    private static boolean dropping;
    
    static
    {
        dropping = false;
    }
    
    private static boolean isServiceAvailable(int serviceId)
    {
        // Vector.contains compares with equals, so a fresh Integer matches a stored one of the
        // same value.
        return availableServices.contains(new Integer(serviceId));
    }
    
    public static void connect(ConnectCallback callback)
    {
        // A connect is ignored while one is pending (callback set) or while a live connection to
        // the current address exists. Any stale connection, such as one to another address, is
        // dropped before the new one starts.
        if (connectCallback == null && !isConnected())
        {
            connectCallback = callback;
            dropConnection2();
            connection = new ServerConnection(buildAddress(), instance);
        }
    }
    
    private static String buildAddress()
    {
        // The ready flag switches to the guest host on the fixed port 7790; otherwise both host
        // and port come from SettingsStore.
        if (UserProperties.isReady())
        {
            return "socket://guest." + SettingsStore.getServer() + ":" + "7790";
        }

        return "socket://" + SettingsStore.getServer() + ":" + SettingsStore.getPort();
    }
    
    public static void disconnect(boolean waitForClose)
    {
        // When asked to wait, message kind 1 is sent with an empty body. The thread then sleeps
        // 100 ms before the drop closes the transport, so the message has time to leave.
        if (isConnected() && waitForClose)
        {
            messageHandler.send(1, ProtoWriter.newInstance().toByteArray());

            try
            {
                Thread.sleep(100L);
            }
            catch (InterruptedException err)
            {
            }
        }

        dropConnection2();
    }
    
    private static void dropConnection2()
    {
        synchronized (FrameManager.getLock())
        {
            if (connection != null)
            {
                AppShell.getLogger().logInfo("[NetworkManager] dropConnection(" + dropping + ")");

                if (!dropping)
                {
                    dropping = true;

                    if (messageHandler != null)
                    {
                        AppShell.getLogger().logInfo("[NetworkManager] removeMessageHandler(networkServiceMessageHandler)");
                        // The handler is removed while connection is still set, because
                        // removeMessageListener does nothing once isConnected fails.
                        removeMessageListener(messageHandler);
                        messageHandler = null;
                    }

                    final StreamTransport oldTransport = connection.transport;
                    // connection is cleared before the transport closes, so isConnected already
                    // reports false to anything called during the close.
                    connection = null;

                    if (oldTransport != null && oldTransport.isRunning())
                    {
                        AppShell.getLogger().logInfo("[NetworkManager] closing transport");
                        oldTransport.close();
                    }

                    dropping = false;
                    AppShell.getLogger().logInfo("[NetworkManager] connection is dropped now");
                }
            }
            else
            {
                AppShell.getLogger().logInfo("[NetworkManager] skipping dropConnection, cuz connection=null");
            }
        }
    }
    
    public static boolean isConnected()
    {
        // Because of the address check, a live connection stops counting once buildAddress
        // changes, for example after the ready flag switches to the guest host.
        if (connection != null && connection.alive && connection.address.equalsIgnoreCase(buildAddress()))
        {
            return true;
        }

        return false;
    }
    
    public static void addConnectionListener(ConnectionListener listener)
    {
        AppShell.getLogger().logInfo("[NetworkConnection] ADD CONNECTION LISTENER: " + listener);

        if (!connectionListeners.contains(listener))
        {
            connectionListeners.addElement(listener);
        }
    }
    
    public static void addServiceListener(ServiceListener listener)
    {
        AppShell.getLogger().logInfo("[NetworkConnection] ADD NETWORK SERVICE LISTENER: " + listener);

        if (!serviceListeners.contains(listener))
        {
            serviceListeners.addElement(listener);
        }
    }
    
    public static void removeConnectionListener(ConnectionListener listener)
    {
        AppShell.getLogger().logInfo("[NetworkConnection] REMOVE CONNECTION LISTENER: " + listener);
        connectionListeners.removeElement(listener);
    }
    
    public static void setMessageListener(int kind, MessageHandler callback)
    {
        if (isConnected())
        {
            final Transport router = connection.router;
            final MessageHandler listener = callback;
            final int kind_ = kind;
            final Transport router_ = router;
            
            if (listener != null)
            {
                final Integer servKindId = new Integer(kind_);
                final Object prevListener = router_.listeners.get(servKindId);

                // There is at most one handler per kind. The previous one is removed from the
                // router, then the new one is recorded in both maps: handler to kind in
                // listenerIds, and kind to handler in listeners.
                if (prevListener != null)
                {
                    router_.removeListener((MessageHandler)prevListener);
                }

                router_.listenerIds.put(listener, servKindId);
                router_.listeners.put(servKindId, listener);
            }
        }
    }
    
    public static void removeMessageListener(MessageHandler listener)
    {
        if (isConnected() && listener != null)
        {
            connection.router.removeListener(listener);
        }
    }
    
    public static Transport getMultiplexer()
    {
        return connection.router;
    }
    
    public static void sendIdMessage(int conn)
    {
        final ClientCodec messenger = NetworkManager.messageHandler;
        final int connId = conn;
        final ClientCodec sender = messenger;
        final ProtoWriter writer = ProtoWriter.newInstance();
        
        // Field 1 carries the id as int32, and the frame goes out as message kind 2 through the
        // codec, which exists only after onConnectionOpened.
        writer.writeInt32(1, connId);
        sender.send(2, writer.toByteArray());
    }
    
    public final void onPong(int arg)
    {
        AppShell.getLogger().logInfo("pong {arg=" + arg + "}");

        if (pongListener != null)
        {
            pongListener.onPongReceived(arg);
        }
    }
    
    public final void onKick(String arg)
    {
        AppShell.getLogger().logInfo("kick {arg=" + arg + "}");
        String message = "_youkicked";

        // A non-empty reason is appended, so "restart" gives "_youkicked: restart"; a null or
        // empty reason leaves the bare key.
        if (arg != null && arg.length() > 0)
        {
            message = message + ": " + arg;
        }

        final String msg = message;
        final ExitConfirmHandler exitHandler = new ExitConfirmHandler();
        synchronized (FrameManager.getLock())
        {
            // The dialog is created under FrameManager's lock, then the client disconnects; its
            // ExitConfirmHandler resets the windows when the dialog reports event 2.
            WindowManager.createDialog("_info", msg, null, null, exitHandler, -1, -1, -14, 0);
        }

        ClientConnectionManager.disconnect();
    }
    
    public final void onServiceUnavailable(int serviceId)
    {
        AppShell.getLogger().logInfo("serviceUnavailable {arg=" + serviceId + "}");
        int i = 0;

        while (i < serviceListeners.size())
        {
            ((ServiceListener)serviceListeners.elementAt(i)).onServiceUnavailable(serviceId);
            ++i;
        }

        // Listeners are told before the local set changes, so the set still holds the old state
        // during their callbacks.
        updateServiceState(serviceId, false);
    }
    
    public final void onServiceAvailable(int serviceId)
    {
        AppShell.getLogger().logInfo("serviceAvailable {arg=" + serviceId + "}");
        int i = 0;

        while (i < serviceListeners.size())
        {
            ((ServiceListener)serviceListeners.elementAt(i)).onServiceAvailable(serviceId);
            ++i;
        }

        updateServiceState(serviceId, true);
    }
    
    public static void requestAvailableServices()
    {
        AppShell.getLogger().logInfo(">>>NetworkManager.requestAvailableServices()");
        messageHandler.send(7, ProtoWriter.newInstance().toByteArray());
    }
    
    private static void updateServiceState(int serviceId, boolean available)
    {
        if (available)
        {
            if (!isServiceAvailable(serviceId))
            {
                availableServices.addElement(new Integer(serviceId));
            }
        }
        else if (isServiceAvailable(serviceId))
        {
            availableServices.removeElement(new Integer(serviceId));
        }
    }
    
    public final void onAvailableServices(int[] services)
    {
        AppShell.getLogger().logInfo(">>>NetworkManager.availableServicesResponse() servicesIds = " + MiscUtil.intsToString(services));
        int i = 0;

        while (i < serviceListeners.size())
        {
            ((ServiceListener)serviceListeners.elementAt(i)).onServicesReceived(services);
            ++i;
        }

        // The set is replaced, not merged: ids missing from the reply are dropped, and repeated
        // ids end up stored once.
        availableServices.removeAllElements();

        for (i = 0; i < services.length; ++i)
        {
            updateServiceState(services[i], true);
        }
    }
    
    public final void onConnectionOpened()
    {
        AppShell.getLogger().logInfo("CONNECTION CREATED SUCCESS");
        // The codec is bound to the new router and registered for kind 1; this relies on
        // isConnected being true, which ConnectThread ensured by setting alive first.
        messageHandler = new ClientCodec(connection.router, instance);
        setMessageListener(1, messageHandler);
        AppShell.getLogger().logInfo("CONNECTION OPENED : " + connectionListeners.size());
        int i = 0;

        while (i < connectionListeners.size())
        {
            // Each listener runs in its own try, so one that throws is logged and the rest are
            // still notified.
            try
            {
                AppShell.getLogger().logInfo("connectionListener.connectionOpened()=" + connectionListeners.elementAt(i));
                ((ConnectionListener)connectionListeners.elementAt(i)).connectionOpened();
            }
            catch (Throwable err)
            {
                AppShell.getLogger().logError("erron in connection listener: " + err);
            }

            ++i;
        }

        if (connectCallback != null)
        {
            AppShell.getLogger().logInfo("INFORMING " + connectCallback + " ABOUT SUCCESS");
            connectCallback.onConnectionOpened();
            // The callback is one-shot and cleared after use, so a later connect can install a new
            // one.
            connectCallback = null;
        }
    }
    
    public final void onConnectFailed(int errorCode)
    {
        // Clearing connection lets a retry pass the isConnected check. The callback is cleared
        // before it runs, so it may call connect again; without a callback, the error dialog is
        // shown here.
        connection = null;
        final ConnectCallback callback = connectCallback;

        if (callback != null)
        {
            connectCallback = null;
            callback.onConnectFailed(errorCode);
        }
        else
        {
            showConnectError(errorCode);
        }
    }
    
    public final void onConnectionClosed()
    {
        synchronized (FrameManager.getLock())
        {
            // If dropping is already true a teardown is in progress, so only the listeners are
            // notified; otherwise the connection is dropped first.
            if (!dropping)
            {
                AppShell.getLogger().logInfo("[NetworkManager] >> dropping connection due connection closed");
                dropConnection2();
                AppShell.getLogger().logInfo("[NetworkManager] << dropping connection due connection closed");
            }
            else
            {
                AppShell.getLogger().logInfo("[NetworkManager] skipping connection dropping: isDropConnection=true");
            }
            
            AppShell.getLogger().logInfo("[NetworkManager] notifying connection listeners about connection closing");
            int i = 0;

            while (i < connectionListeners.size())
            {
                ((ConnectionListener)connectionListeners.elementAt(i)).onConnectionClosed();
                ++i;
            }
        }
    }
    
    public static void showConnectError(int errorCode)
    {
        String title = "_err";
        String content = "" + errorCode;

        // Codes 1 to 5 come from ConnectThread's catch branches; any other code is shown as its
        // number, so 7 shows "7".
        switch (errorCode)
        {
            case 1:
                content = "_checkconerrconnfex";
                break;

            case 2:
                content = "_checkconerrioex";
                break;

            case 3:
                content = "_checkconerriaex";
                break;

            case 4:
                content = "_checkconerrsecex";
                break;

            case 5:
                content = "_errorconex";
                break;
        }

        WindowManager.createMessageDialog(title, content, null);
    }
    
    public static void setPongListener(PongListener callback)
    {
        pongListener = callback;
    }
    
    public static void clearPongListener()
    {
        pongListener = null;
    }
}

/*
 * Stand-in for the JSR-120 Wireless Messaging API, which MicroEmulator lacks:
 * MicroEmulator's Connector resolves "sms://..." by loading this class.
 * "sms://+123[:port]" opens a client connection whose send() prints the message to the console;
 * "sms://:port" opens a server connection on that port. An incoming message is fed in with
 * Connection.deliver(port, address, text).
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Hashtable;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection {

    static final String PREFIX = "sms://";

    /** Open server connections by port (Integer -> SmsConnection). */
    static final Hashtable servers = new Hashtable();

    public javax.microedition.io.Connection open(String name) throws IOException {
        if (!name.startsWith(PREFIX)) {
            throw new IllegalArgumentException("Not an sms URL: " + name);
        }
        String rest = name.substring(PREFIX.length());
        String host = rest;
        int port = -1;
        int colon = rest.lastIndexOf(':');
        if (colon >= 0) {
            host = rest.substring(0, colon);
            try {
                port = Integer.parseInt(rest.substring(colon + 1));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Bad port in " + name);
            }
        }
        if (host.length() > 0) {
            return new SmsConnection(name, -1);
        }
        if (port < 0) {
            throw new IllegalArgumentException("No port in " + name);
        }
        synchronized (servers) {
            Integer key = new Integer(port);
            if (servers.containsKey(key)) {
                throw new IOException("SMS port " + port + " is already in use");
            }
            SmsConnection server = new SmsConnection(name, port);
            servers.put(key, server);
            return server;
        }
    }

    /**
     * Feeds an incoming text message from address to the server connection open on port.
     * Returns false if no connection is listening on that port.
     */
    public static boolean deliver(int port, String address, String text) {
        SmsConnection server = (SmsConnection) servers.get(new Integer(port));
        if (server == null) {
            System.out.println("[SMS] no connection on port " + port + ", message from " + address + " dropped");
            return false;
        }
        if (!address.startsWith(PREFIX)) {
            address = PREFIX + address;
        }
        return server.deliver(address, text);
    }
}

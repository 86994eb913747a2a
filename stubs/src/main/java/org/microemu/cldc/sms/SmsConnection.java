/*
 * Stand-in for the JSR-120 Wireless Messaging API, which MicroEmulator lacks:
 * the MessageConnection given by Connector.open("sms://..."), with its text messages.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Date;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

class SmsConnection implements MessageConnection {

    private final String url;
    /** Listening port of a server connection, -1 for a client connection. */
    private final int port;
    private final Vector inbox = new Vector();
    private MessageListener listener;
    private boolean closed;

    SmsConnection(String url, int port) {
        this.url = url;
        this.port = port;
    }

    public Message newMessage(String type) {
        // Only text messages are made; JSR-120 also offers binary ones ("binary"), which this stub
        // rejects with IllegalArgumentException.
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("Unsupported message type: " + type);
        }
        return new Text(port < 0 ? url : null, null);
    }

    public void send(Message msg) throws IOException, InterruptedIOException {
        if (closed) {
            throw new IOException("Connection closed");
        }
        if (!(msg instanceof TextMessage)) {
            throw new IllegalArgumentException("Unsupported message");
        }
        if (msg.getAddress() == null) {
            throw new IllegalArgumentException("No destination address");
        }
        ((Text) msg).timestamp = new Date();
        // Nothing is transmitted: the message is only printed, and no connection, not even one
        // open here on the addressed port, receives it.
        System.out.println("[SMS] to " + msg.getAddress() + ": " + ((TextMessage) msg).getPayloadText());
    }

    public synchronized Message receive() throws IOException, InterruptedIOException {
        if (port < 0) {
            throw new IOException("Client connection cannot receive");
        }
        while (inbox.isEmpty()) {
            if (closed) {
                throw new InterruptedIOException("Connection closed");
            }
            try {
                wait();
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
        }
        Message msg = (Message) inbox.elementAt(0);
        inbox.removeElementAt(0);
        return msg;
    }

    public synchronized void setMessageListener(MessageListener l) throws IOException {
        if (closed) {
            throw new IOException("Connection closed");
        }
        listener = l;
    }

    public void close() throws IOException {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            listener = null;
            notifyAll();
        }
        if (port >= 0) {
            Connection.servers.remove(new Integer(port));
        }
    }

    boolean deliver(String address, String text) {
        MessageListener l;
        synchronized (this) {
            if (closed) {
                return false;
            }
            Text msg = new Text(address, text);
            msg.timestamp = new Date();
            inbox.addElement(msg);
            notifyAll();
            l = listener;
        }
        if (l != null) {
            l.notifyIncomingMessage(this);
        }
        return true;
    }

    static class Text implements TextMessage {
        private String address;
        private String text;
        Date timestamp;

        Text(String address, String text) {
            this.address = address;
            this.text = text;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String addr) {
            address = addr;
        }

        public Date getTimestamp() {
            return timestamp;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String data) {
            text = data;
        }
    }
}

/*
 * Stand-in for the JSR-120 Wireless Messaging API, which MicroEmulator lacks:
 * told when a message has arrived on a server MessageConnection.
 */
package javax.wireless.messaging;

public interface MessageListener {

    void notifyIncomingMessage(MessageConnection conn);
}

/*
 * Stand-in for the JSR-120 Wireless Messaging API, which MicroEmulator lacks:
 * a message whose payload is text.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

    String getPayloadText();

    void setPayloadText(String data);
}

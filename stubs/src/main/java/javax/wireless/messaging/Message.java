/*
 * Stand-in for the JSR-120 Wireless Messaging API, which MicroEmulator lacks:
 * a message with its peer address and the time it was sent.
 */
package javax.wireless.messaging;

import java.util.Date;

public interface Message {

    String getAddress();

    void setAddress(String addr);

    Date getTimestamp();
}

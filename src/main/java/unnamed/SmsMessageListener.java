/*
 * Watches one SMS connection and starts a SmsReceiveThread when a message arrives there. The done
 * flag, receiver and timer it holds are shared with that thread and with the timeout task.
 */
package unnamed;

import java.util.Timer;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

public final class SmsMessageListener implements MessageListener {

    final MessageConnection connection;
    final boolean[] done;
    final SmsReceiver receiver;
    final Timer timer;

    public SmsMessageListener(MessageConnection connection, boolean[] done, SmsReceiver receiver, Timer timer) {
        this.connection = connection;
        this.done = done;
        this.receiver = receiver;
        this.timer = timer;
    }

    public final void notifyIncomingMessage(MessageConnection mc) {
        // Only the connection given at construction starts a read. Reading runs on a new thread,
        // so this notification callback returns at once.
        if (mc == this.connection) {
            new SmsReceiveThread(this).start();
        }
    }
}

/*
 * Runs when the SMS wait times out. If no message has been handled yet, it sets the shared done
 * flag, closes the connection and passes the receiver to SMSSender.notifyFailure. The frame lock
 * and the flag keep it exclusive with SmsReceiveThread.
 */
package unnamed;

import com.valvoro.client.j2me.sms.SMSSender;

import java.io.IOException;
import java.util.TimerTask;

import javax.wireless.messaging.MessageConnection;

public final class SmsTimeoutTask extends TimerTask {

    private final boolean[] done;
    private final MessageConnection connection;
    private final SmsReceiver receiver;

    public SmsTimeoutTask(boolean[] done, MessageConnection connection, SmsReceiver receiver) {
        this.done = done;
        this.connection = connection;
        this.receiver = receiver;
    }

    public final void run() {
        synchronized (FrameManager.getLock()) {
            if (!this.done[0]) {
                // The flag is set before closing, so a receive thread that gets the lock
                // afterwards sees that the wait is over and does nothing.
                this.done[0] = true;
                try {
                    this.connection.setMessageListener(null);
                    this.connection.close();
                } catch (IOException e) {
                    // ignore
                }
                SMSSender.notifyFailure(this.receiver);
            }
        }
    }
}

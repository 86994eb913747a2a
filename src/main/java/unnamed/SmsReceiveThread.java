/*
 * Reads one incoming SMS, closes the connection and passes the text, sender address and timestamp
 * to the receiver. It works under the frame lock and checks the shared done flag, the same as
 * SmsTimeoutTask, so only the first of the two to run acts.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.TextMessage;

final class SmsReceiveThread extends Thread {

    private final SmsMessageListener listener;

    SmsReceiveThread(SmsMessageListener listener) {
        this.listener = listener;
    }

    public final void run() {
        synchronized (FrameManager.getLock()) {
            if (!this.listener.done[0]) {
                Message smsMessage = null;
                String smsText = null;
                String smsAddress = null;
                Date smsTimestamp = null;
                boolean isOk = false;
                try {
                    // A non-text message leaves text, address and timestamp null and isOk false.
                    // An IOException skips the remaining closing steps, but the receiver is still
                    // called.
                    if ((smsMessage = this.listener.connection.receive()) instanceof TextMessage) {
                        TextMessage message = (TextMessage)smsMessage;
                        smsText = message.getPayloadText();
                        smsAddress = smsMessage.getAddress();
                        smsTimestamp = smsMessage.getTimestamp();
                        isOk = true;
                    }
                    this.listener.connection.setMessageListener(null);
                    this.listener.connection.close();
                } catch (IOException e) {
                }
                if (this.listener.receiver != null) {
                    this.listener.receiver.onSmsReceived(smsText, smsAddress, smsTimestamp, isOk);
                }
                // Setting done and cancelling the timer stops the pending timeout task from
                // reporting a second result.
                this.listener.done[0] = true;
                this.listener.timer.cancel();
            }
        }
    }
}

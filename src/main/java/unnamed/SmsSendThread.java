package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends an SMS in a separate thread and shows the result of sending.
 */
public final class SmsSendThread extends Thread {

    /**
     * SMS address
     */
    private final String address;

    /**
     * SMS text
     */
    private final String text;

    /**
     * The result of sending is shown only when this is not null
     */
    private final SmsNotifier notifier;

    public SmsSendThread(String address, String text, SmsNotifier notifier) {
        this.address = address;
        this.text = text;
        this.notifier = notifier;
    }

    public final void run() {
        String destination = "sms://" + address;
        MessageConnection messageConnection = null;
        // Starts true and is cleared by any throwable from opening, building or sending, so a
        // failed open also reports failure.
        boolean isOk = true;
        try {
            messageConnection = (MessageConnection)Connector.open(destination);
            TextMessage message = (TextMessage)messageConnection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setAddress(destination);
            message.setPayloadText(this.text);
            messageConnection.send(message);
        } catch (Throwable e) {
            e.printStackTrace();
            isOk = false;
        }
        // Null when Connector.open threw; a failed close is only logged and does not change the
        // reported result.
        if (messageConnection != null) {
            try {
                messageConnection.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (this.notifier != null) {
            SmsNotifier.showSendResult(isOk);
        }
    }
}

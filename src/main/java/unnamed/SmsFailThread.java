/*
 * Calls the receiver's onSmsReceived on its own thread with null text, address and timestamp and
 * false.
 */
package unnamed;

public final class SmsFailThread extends Thread {

    private final SmsReceiver receiver;

    public SmsFailThread(SmsReceiver receiver) {
        this.receiver = receiver;
    }

    public final void run() {
        this.receiver.onSmsReceived(null, null, null, false);
    }
}

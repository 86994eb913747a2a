/*
 * While holding the frame lock, activates window one and shows an info or error dialog, depending
 * on whether the SMS send succeeded.
 */
package unnamed;

public final class SmsNotifier {

    public static void showSendResult(boolean success) {
        synchronized (FrameManager.getLock()) {
            WindowManager.activateWindowOne();
            if (success) {
                WindowManager.createMessageDialog("_info", "_smssendsuccess", null);
            } else {
                WindowManager.createMessageDialog("_err", "_smssenderror", null);
            }
        }
    }
}

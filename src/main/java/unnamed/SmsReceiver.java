package unnamed;

import java.util.Date;

public final class SmsReceiver {

    private AnimatedIndicator service;

    public SmsReceiver(AnimatedIndicator service) {
        this.service = service;
    }

    /**
     * Callback for SMS thread
     * @param smsText      - SMS text
     * @param smsAddress   - SMS address
     * @param smsTimestamp - SMS timestamp
     * @param isOk         - true if SMS is received successfully, otherwise - false
     */
    public void onSmsReceived(String smsText, String smsAddress, Date smsTimestamp, boolean isOk) {
        int idx = -1;
        // Only the length is logged, never the text, because the text carries the password.
        AppShell.getLogger().log("onSMSReceived()smsText.length=" + (smsText == null ? -1 : smsText.length()));
        AppShell.getLogger().log("onSMSReceived()smsAddress=" + smsAddress);
        AppShell.getLogger().log("onSMSReceived()smsTimestamp=" + smsTimestamp);
        AppShell.getLogger().log("onSMSReceived()isOk=" + isOk);
        // Storing the password and finishing the indicator both happen while holding the frame
        // lock.
        synchronized (FrameManager.getLock()) {
            if (isOk && smsText != null) {
                // the password follows the last ':' in the message
                if ((idx = smsText.lastIndexOf(':')) != -1 && idx + 1 < smsText.length()) {
                    String password = smsText.substring(idx + 1).trim();
                    SettingsStore.setRegistrationPassword(password);
                    AppShell.getLogger().log("received password through SMS");
                    // Finishes with 1 only after a password is stored. Every other path finishes
                    // with 0.
                    this.service.finish(1);
                } else {
                    AppShell.getLogger().log("onSMSReceived()WARN: SMS doesn't contain the password");
                    this.service.finish(0);
                }
            } else {
                AppShell.getLogger().log("onSMSReceived()WARN: SMS receiving has been canceled or not supported");
                this.service.finish(0);
            }
        }
    }
}

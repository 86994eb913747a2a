package unnamed;

/**
 * Receives the account details requested by {@link AccountService#subscribe}
 * and opens the purchase screen of one VIP level.
 */
public class VipPurchaseResponseHandler implements AccountDetailListener {

    private final String vipLevel;

    /**
     * By default, the product whose text equals "Vip", ignoring case, is opened.
     */
    public VipPurchaseResponseHandler() {
        this("Vip");
    }

    protected VipPurchaseResponseHandler(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public final void onDetail(LabeledCode status, Item[] data, Integer balanceJm, Integer balanceCash, int[] credited) {
        // The lock is held while the screen is built and shown.
        synchronized (FrameManager.getLock()) {
            // Any code but 1 shows the error and opens no screen.
            if (status.code != 1) {
                AccountService.showError(status);
                return;
            }
            // The first matching product wins. Null data counts as no match and leads to the error
            // dialog.
            for (int i = 0; data != null && i < data.length; i++) {
                if (this.vipLevel.equalsIgnoreCase(data[i].text)) {
                    // the repeated numbers are the purchasable periods in days
                    VipPurchaseScreen screen = new VipPurchaseScreen(data[i], credited);
                    WindowManager.registerWindow(screen, null);
                    WindowManager.showWindow(screen, true, WindowManager.defaultAlign, true);
                    return;
                }
            }
            AppShell.getLogger().d("No " + this.vipLevel + " product in the account details");
            WindowManager.createMessageDialog("_err", "_viperr", null);
        }
    }

    public final void onOperationAccepted(Class operation) {
    }

    public final void onOperationDropped(Class operation, boolean serviceLost) {
        AppShell.getLogger().d("Vip details request has been rejected!");
        WindowManager.createMessageDialog("_err", "_viperr", null);
    }
}

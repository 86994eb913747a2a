package unnamed;

/**
 * Receives the account details requested by {@link AccountService#subscribe}
 * and shows the VIP levels that can be bought.
 */
public final class VipStatusResponseHandler implements AccountDetailListener {

    /**
     * The whole reply is handled under the frame lock, so the screen is built and shown in one
     * step.
     */
    public final void onDetail(LabeledCode status, Item[] data, Integer balanceJm, Integer balanceCash, int[] credited) {
        synchronized (FrameManager.getLock()) {
            // Any code but 1 shows the error instead of the screen.
            if (status.code != 1) {
                AccountService.showError(status);
                return;
            }
            // Null data gives an empty list, and the screen is still shown.
            String[] productNames = new String[data == null ? 0 : data.length];
            for (int i = 0; i < productNames.length; i++) {
                productNames[i] = data[i].text;
            }
            VipInfoScreen screen = new VipInfoScreen(productNames);
            WindowManager.registerWindow(screen, null);
            WindowManager.showWindow(screen, true, WindowManager.defaultAlign, true);
        }
    }

    public final void onOperationAccepted(Class operation) {
    }

    /**
     * Any dropped request, for whatever reason, ends in the same error dialog.
     */
    public final void onOperationDropped(Class operation, boolean serviceLost) {
        AppShell.getLogger().info("Vip status request has been rejected");
        WindowManager.createMessageDialog("_err", "_viperr", null);
    }
}

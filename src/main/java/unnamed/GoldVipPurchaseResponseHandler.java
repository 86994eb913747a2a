package unnamed;

/**
 * Opens the purchase screen of the GoldVip level.
 */
public final class GoldVipPurchaseResponseHandler extends VipPurchaseResponseHandler {

    public GoldVipPurchaseResponseHandler() {
        super("GoldVip");
    }
}

/*
 * On a yes answer in the confirmation dialog, sends a VIP purchase request for the chosen period
 * and closes the purchase screen.
 */
package unnamed;

final class VipPurchaseConfirm implements ActionListener {
	private final VipPurchaseScreen screen;
	private final int periodIndex;
	private final VipPurchaseScreen owner;

	VipPurchaseConfirm(VipPurchaseScreen owner, VipPurchaseScreen screen, int periodIndex) {
		this.owner = owner;
		this.screen = screen;
		this.periodIndex = periodIndex;
	}

	/**
	 * Only event 2 with result 1 (yes) acts. If the screen is accepted as the account-status
	 * listener, message 5 is sent with the VIP index in field 1 (left out when 0) and the day
	 * count in field 2. The screen closes whether or not it was sent.
	 */
	public final void onAction(int eventId, Widget widget, Widget window) {
		switch (eventId) {
			case 2:
				int dialogResult = ((BaseScreen) window).resultCode;
				switch (dialogResult) {
					case 1:
						VipPurchaseScreen target = this.screen;
						int index = this.owner.vipInfo.index;
						int days = this.owner.periods[this.periodIndex];
						int vipIndex = index;
						if (AccountService.getInstance().registerOperationWithProgress(AccountStatusListener.class, target, true)) {
							ProtoCodecC codec = (ProtoCodecC) ((ActivatableService) AccountService.getInstance()).connection;
							Integer period = new Integer(days);
							ProtoWriter writer = ProtoWriter.newInstance();
							if (vipIndex != 0) {
								writer.writeUInt32(1, vipIndex);
							}
							writer.writeInt32(2, period);
							codec.send(5, writer.toByteArray());
						}
						this.screen.finish(0);
						break;
				}
				break;
		}
	}
}

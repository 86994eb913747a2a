/*
 * Lets the user pick a VIP period and confirm its price. The constructor builds one selectable row
 * per entry of periods, and choosing a row opens a yes/no dialog. VipPurchaseConfirm then sends
 * the request with this screen as account-status listener, which reports rejections and
 * non-success codes.
 */
package unnamed;

public final class VipPurchaseScreen extends BaseScreen implements AccountStatusListener {
	Item vipInfo;
	int[] periods;

	/**
	 * Row ids equal indexes into periods, and each label shows the days and the price from
	 * priceFor.
	 */
	public VipPurchaseScreen(Item item, int[] periods) {
		vipInfo = item;
		this.periods = periods;
		ScreenFactory.getOrCreateSkin(-11);
		VipPurchaseScreen screen = this;
		Container content = ScreenFactory.createLayout();
		String[] labels = new String[screen.periods.length];
		for (int k = 0; k < screen.periods.length; k++) {
			labels[k] = "" + screen.periods[k] + Localizer.lookup(" _days");
		}
		Widget[] buttons = new Widget[screen.periods.length];
		for (int k = 0; k < screen.periods.length; k++) {
			String buttonText = labels[k] + ":  " + screen.priceFor(k) + " JM";
			int id = k;
			Widget btn = ScreenFactory.createColumnLabel(buttonText);
			btn.setAlign(2);
			btn.setId(id);
			SelectableGroup group = new SelectableGroup(btn);
			group.wrapFocus = true;
			buttons[k] = group;
		}
		content.addChildren(buttons);
		setContents(content, "_vipbuy " + item.text, 28, -11);
	}

	/**
	 * Price is days times vipInfo.count: periods {7, 30} with count 10 give 70 and 300, and an
	 * index outside periods gives 0.
	 */
	private int priceFor(int index) {
		if (index >= 0 && index < this.periods.length) {
			return this.periods[index] * this.vipInfo.count.intValue();
		}
		return 0;
	}

	public final void onAction(int i, Widget p2, Widget p3) {
		switch (i) {
			case 7:
				int itemID = getSelectedIndex();
				onItemPressed(itemID);
				break;
			case 8:
				finish(0);
				break;
		}
	}

	/**
	 * Negative indexes are ignored, and an index past the end falls back to period 0 and is
	 * logged. Dialog results 1 and 2 map to yes and no; only 1 triggers the purchase in
	 * VipPurchaseConfirm.
	 */
	protected final void onItemPressed(int i) {
		if (i >= 0) {
			int itemID = i;
			if (i >= this.periods.length) {
				itemID = 0;
				AppShell.getLogger().d("VipPurchaseScreen: selected item more than periods list size: " + i);
			}
			int selected = itemID;
			VipPurchaseScreen screen = this;
			String[] labels = {"_yes", "_no"};
			int[] results = {1, 2};
			VipPurchaseConfirm listener = new VipPurchaseConfirm(screen, screen, selected);
			String period = String.valueOf(screen.periods[selected]);
			String amount = String.valueOf(screen.priceFor(selected));
			String message = AppUtils.fillPlaceholders("_vipbuymsg", new String[]{screen.vipInfo.text, period, amount});
			WindowManager.createDialog("_vipbuy " + screen.vipInfo.text, message, labels, results, listener, 1, 2, -10, 0);
		}
	}

	public final void onOperationAccepted(Class c) {
	}

	public final void onOperationDropped(Class c, boolean rejected) {
		AppShell.getLogger().d("Vip purchasing operation has been rejected!");
		WindowManager.createMessageDialog("_err", "_viperr", null);
	}

	/**
	 * Only code 1 counts as success; any other code is logged and shown through AccountService.
	 */
	public final void onStatus(LabeledCode op) {
		if (op.code != 1) {
			AppShell.getLogger().d("Vip Status purchase error! Code: " + op.code + " msg = " + op.label);
			AccountService.showError(op);
		}
	}
}

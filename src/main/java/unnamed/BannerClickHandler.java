package unnamed;

final class BannerClickHandler implements ActionListener {

	private final BannerEntry[] banners;

	private final AdsService ads;

	BannerClickHandler(final AdsService ads, final BannerEntry[] b) {
		this.ads = ads;
		banners = b;
	}

	public final void onAction(final int n, final Widget widget, final Widget widget2) {
		if (n == 9) { // user clicked banner
			final ChoiceDialog choice = (ChoiceDialog) widget2;
			final int index = choice.resultCode;
			if (index < 0) { // clicked outside of banner list
				choice.finish(0);
				return;
			}
			final String url;
			// An index past the end of the array, or a banner with no link, does nothing, and the
			// dialog is left open.
			if (index < banners.length && (url = banners[index].link) != null) {
				// The dialog is closed before the in-app screen is opened.
				if (ObjectUtil.startsWithIgnoreCase(url, "game://")) {
					choice.finish(0);
					final int startOfArguments = "game://".length();
					int endOfArguments = url.indexOf("?");
					if (endOfArguments < 0) {
						endOfArguments = url.length();
					}
					final String url2 = url.substring(startOfArguments, endOfArguments);
					if ("cashier".equalsIgnoreCase(url2)) {
						WindowManager.showNetworkWindow(115, null, true);
					} else if ("cashier/buyjm".equalsIgnoreCase(url2)) {
						ScreenFactory.openBuyJm();
					} else if ("cashier/buyvip".equalsIgnoreCase(url2)) {
						ScreenFactory.openBuyVip();
					} else if ("cashier/buyvip/vip".equalsIgnoreCase(url2)) {
						// When the lobby messenger is active, the VIP page is shown by its
						// lowercase name inside the lobby. Otherwise the dedicated VIP screen is
						// opened.
						if (LobbyMessenger.getInstance().isActive()) {
							ScreenFactory.showPage("Vip".toLowerCase());
						} else {
							ScreenFactory.openVip();
						}
					} else if ("cashier/buyvip/goldvip".equalsIgnoreCase(url2)) {
						if (LobbyMessenger.getInstance().isActive()) {
							ScreenFactory.showPage("GoldVip".toLowerCase());
						} else {
							ScreenFactory.openGoldVip();
						}
					} else {
						// An unknown game path is only logged. The dialog has already been closed
						// by then.
						AppShell.getLogger().logError(new StringBuffer()
							.append("unsupported game uri: ").append(url).toString());
					}
				} else {
					AppShell.openUrl(url.toString(), false);
				}
			}
			return;
		}
		if (n == 2) {
			AdsService.resetBannerShown();
			ads.requestParameters();
		}
	}

}

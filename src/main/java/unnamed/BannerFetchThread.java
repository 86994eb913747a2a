/*
 * Runs a worker loop on its own monitor for as long as AdsService reports a banner request. On
 * each wake-up it handles the pending request if there is one and the ads service is still active.
 * It fetches the rotator response, parses a Banner, renders its image once and hands the result to
 * dispatchNewBanner2. The request field is the only state shared with callers, and it is set back
 * to null after every wake-up, whether or not it was served.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class BannerFetchThread extends Thread {

	/**
	 * The pending rotator request. The loop reads it after each wait and then clears it.
	 */
	Plus1BannerSystem request;

	BannerFetchThread() {
	}

	public final void run() {
		synchronized (this) {
			// Wakes any thread already waiting on this object's monitor before the loop starts
			// waiting.
			notifyAll();
			// The loop condition is checked again after every wake-up, so the thread ends once
			// banners are no longer requested.
			while (AdsService.isBannerRequested()) {
				try {
					wait();
				} catch (InterruptedException e) {
					// ignore
				}
				// The checks come after the wait because the state may have changed while the
				// thread slept. An interrupt takes the same path as a normal wake-up.
				if (request != null && AdsService.isBannerRequested()
					&& AdsService.peekInstance().isActive()) {
					AdsService
						.logMessage("fetching banner from FetchBannerThread");
					final Plus1BannerSystem request = this.request;
					final AdsService adListener = AdsService
						.peekInstance();
					AppShell.getLogger().logInfo(
						new StringBuffer().append("fetchBanner() request:\n")
							.append(request.config).toString());
					final String response = request.getRotatorResponse();
					AppShell.getLogger().logInfo(
						new StringBuffer().append("fetchBanner() response:\n")
							.append(response).toString());
					// A response that contains this marker is treated as having no banner, so null
					// is dispatched.
					if (response.indexOf("<!-- i4jgij4pfd4ssd -->") != -1) {
						adListener.dispatchNewBanner2((Banner) null);
					} else {
						try {
							final Banner fetchedBanner = Plus1BannerSystem.parseBanner(response);
							// A banner equal to the current one is not shown again. Null is
							// dispatched instead.
							if (!fetchedBanner.equals(AdsService.getCurrentBanner())) {
								Banner banner = fetchedBanner;
								if (banner.image == null
									&& !banner.loaded) {
									// The flag is set before loading, so an image is attempted at
									// most once per banner object, even if loading or rendering
									// yields nothing.
									banner.loaded = true;
									Image image = null;
									if (banner.pictureUrl != null) {
										image = banner.loadImage();
									}
									final Image bannerImage = image;
									final Banner bannerEntry = banner;
									final GameFont titleFont = ResourceManager.getFont(2);
									final GameFont contentFont = ResourceManager.getFont(2);
									// The text width is 346 minus the layer width plus 5 pixels of
									// margin. For example, a layer 40 wide leaves 301.
									final int interiorWidth = 346 - (
											3 + bannerEntry.getLayer().getWidth() + 1 + 1
									);
									int textHeight = 0;
									// Both fonts are font 2, so each wrapped line adds the same
									// height.
									if (bannerEntry.title.length() > 0) {
										textHeight += contentFont.getMaxCharHeight()
											* ObjectUtil.wrapText(bannerEntry.title, contentFont,
												interiorWidth).size();
									}
									if (bannerEntry.content.length() > 0) {
										textHeight += titleFont.getMaxCharHeight()
											* ObjectUtil.wrapText(bannerEntry.content, titleFont,
												interiorWidth).size();
									}
									if (bannerImage != null) {
										textHeight += bannerImage.getHeight();
									}
									textHeight += 4;
									// Example: a 2-line title and a 3-line body at 12 px each,
									// plus a 50 px image and 4, give 24+36+50+4=114. Against a 40
									// px layer, the box is max(114,40)+2=116. The render height is
									// then raised to AdsService.getBannerState() if that is
									// larger.
									final int boxHeight = GraphicsHelper.max(textHeight, bannerEntry.getLayer().getHeight())
										+ 2;
									banner.image = banner
										.render(346, GraphicsHelper.max(
											AdsService.getBannerState(), boxHeight), image);
								}
								adListener.dispatchNewBanner2(fetchedBanner);
							} else {
								AppShell.getLogger().logInfo(
									"Skipping the same banner");
								adListener.dispatchNewBanner2((Banner) null);
							}
						} catch (Throwable t) {
							// Any failure while parsing or rendering is logged, and nothing is
							// dispatched for this request.
							AppShell.getLogger().logError(t.toString());
						}
					}
				}
				this.request = null;
			}
		}
	}

}

/*
 * Image frame that shows the current ad banner and opens its link when fired. When it first
 * becomes attached to the tree it subscribes to AdsService banner updates, and it unsubscribes in
 * onDestroy. setBanner swaps the image and remembers the banner so its URL can be opened later.
 * Each tick passes its count to AdsService while the frame's root is the active frame.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class BannerFrame extends ImageFrame implements BannerListener {

	public BannerFrame() {
		super((Image) null);
	}

	public final void attachToTree() {
		// The attach state is compared before and after the super call, so the listener is added
		// only on the transition to attached, not on repeated calls.
		boolean initialized = isAttachedToTree();
		super.attachToTree();
		if (initialized != isAttachedToTree()) {
			markInitialized();
			AdsService.addBannerListener(this);
		}
	}

	protected final void onDestroy() {
		AdsService.removeBannerListener(this);
	}

	private Banner target;

	public final void setBanner(Banner banner) {
		// A null banner is ignored, which keeps the previous image and link.
		if (banner != null) {
			target = banner;
			setImage(banner.getImage());
			invalidateLayout();
		}
	}

	protected final void processEvent(int ticks) {
		// Ticks count toward ad fetching only when this frame is not active itself, its root is
		// the active frame, and the canvas has not been replaced.
		boolean self = !isActive() && FrameManager.getActiveFrame() == getRoot()
				&& !FrameManager.isCanvasReplaced();
		if (self)
			AdsService.accumulateFetchTicks(ticks);
	}

	public final void onDetached() {
		FrameManager.getLogger().log(">>>BannerFrame.onFire()");
		if (target != null) {
			FrameManager.getLogger().log(">>>BannerFrame.onFire() following the link: "+GraphicsHelper.quote(target.getURL()));
			AppShell.openUrl(target.getURL(), false);
		}
	}

	public final boolean hitTest(MouseAction action) {
		return false;
	}

	public final boolean dispatchKeyPressed(int key) {
		// Key code 8 fires the link, the same as onDetached; all other keys go to the superclass.
		if (key == 8) {
			onDetached();
			return true;
		}
		return super.dispatchKeyPressed(key);
	}

}

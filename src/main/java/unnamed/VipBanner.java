/*
 * Picks a badge image from the user's VIP state under the frame lock and measures to zero size
 * when no image is set; the property listener is added at construction and removed in unbind and
 * onDestroy.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Shows the VIP or gold VIP badge of the current user.
 */
public final class VipBanner extends ImageFrame {
	private UserPropertyListener vipListener = new VipStateListener(this);	

	public VipBanner() {
		super((TileSheet) null);
		// The state is read once before the listener is added, so the badge is right even if no
		// property change ever arrives.
		updateVipState();
		markInitialized();
		UserProperties.addUserPropertiesListener(vipListener);
	}

	final void updateVipState() {
		synchronized (FrameManager.getLock()) {
			// Gold is tested first, so a user with both flags shows only the gold badge.
			if (UserProperties.isVip("GoldVip")) {
				setImageSource(ResourceManager.getImageSet(17)); // gold vip
			} else {
				if (UserProperties.isVip("Vip")) {
					setImageSource(ResourceManager.getImageSet(16)); // vip
				} else {
					setImageSource(null);
				}
			}
		}
	}

	public final void setImageSource(TileSheet source) {
		TileSheet oldSource = frames;
		// An unchanged source returns early, so repeated updates cause no relayout.
		if (oldSource != source) {
			super.setImageSource(source);
			setPadding(2, 0, 4, 0);
			invalidateLayout();
		}
	}

	protected final void onMeasure2(int width, int height) {
		Image image = frames == null && this.image == null ? null
				: this.image != null ? this.image : frames.image;
		if (image == null) {
			// Without an image the banner measures as 0x0 and takes no space.
			setMeasuredDimension2(0, 0);
		} else {
			super.onMeasure2(width, height);
		}
	}
	
	public final void unbind() {
		UserProperties.removeUserPropertiesListener(vipListener);
		super.unbind();
	}
	
	protected final void onDestroy() {
		UserProperties.removeUserPropertiesListener(vipListener);
	}
}

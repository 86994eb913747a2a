/*
 * Implements AvatarCallback with empty methods, so both pending and image notifications are
 * ignored.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class NullAvatarCallback implements AvatarCallback {
    public NullAvatarCallback() {
    }

    public final void onPending() {
    }

    public final void onImage(Image image) {
    }
}

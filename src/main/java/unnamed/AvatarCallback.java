/*
 * Callback that is told an avatar is still pending, and later receives its image.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public interface AvatarCallback {
    void onPending();
    void onImage(Image image);
}

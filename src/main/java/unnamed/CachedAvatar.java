/*
 * Pairs an Image with a long lastUsed value; both fields are package-visible.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class CachedAvatar {
    Image image;
    long lastUsed;

    public CachedAvatar() {
    }
}

/*
 * Paints a container over a translucent backdrop. Translucency is switched on for the backdrop
 * fill and the children, then switched off again, and only when isRenderable passes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class NotificationBox
extends Container {
    @Override
    public final void paintContent(Graphics g) {
        if (this.isRenderable(g)) {
            GraphicsHelper.setTranslucencyEnabled(true);
            GraphicsHelper.fillTranslucentRectAlt(g, this.getBounds(), -534633950);
            super.paintContent(g);
            GraphicsHelper.setTranslucencyEnabled(false);
        }
    }
}

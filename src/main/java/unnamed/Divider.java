/*
 * A blank four-pixel-high widget that paints nothing and ignores events.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Divider extends ScrollModel
{
    public Divider() {
        setHeight(4);
    }
    
    protected final void processEvent(final int n) {
        return;
    }
    
    public final void paintContent(final Graphics graphics) {
    }
    
    /**
     * Content size follows the current width.
     */
    protected final int getContentSize() {
        return getWidth();
    }
}

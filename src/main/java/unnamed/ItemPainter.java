/*
 * Callback that draws a widget onto the given Graphics context.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface ItemPainter {
    void paint(Widget widget, Graphics g);
}

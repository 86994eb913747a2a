/*
 * Drawing callback that paints into a Graphics within a clip rectangle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Painter {
    public abstract void paint(Graphics g, Rect clip);
}

/*
 * Layout parameters for a FormScreen. Passes the fixed width and height to LayoutParams and also
 * keeps them in its own fields, with both fixed flags starting false.
 */
package unnamed;

public final class LayoutState
extends LayoutParams {
    public int fixedWidth;
    public int fixedHeight;
    boolean widthFixed;
    boolean heightFixed;
    final FormScreen owner;

    public LayoutState(FormScreen screen, int fixedWidth, int fixedHeight) {
        super(fixedWidth, fixedHeight);
        this.owner = screen;
        this.widthFixed = false;
        this.heightFixed = false;
        this.fixedWidth = fixedWidth;
        this.fixedHeight = fixedHeight;
    }
}

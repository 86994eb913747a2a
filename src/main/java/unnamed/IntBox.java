/*
 * A linear layout with spacing, defaulting to zero, that forwards key presses unchanged.
 */
package unnamed;

public final class IntBox extends LinearLayout
{
    public IntBox(final int spacing) {
        setSpacing(spacing);
    }
    
    public IntBox() {
        this(0);
    }
    
    public final boolean dispatchKeyPressed(final int n) {
        return super.dispatchKeyPressed(n) ;
    }
}

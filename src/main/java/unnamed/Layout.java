/*
 * A LinearLayout built with argument 1, whose setSpacing2 sets minCellHeight and invalidates
 * layout only when the value changes.
 */
package unnamed;

public class Layout extends LinearLayout {
    
   public Layout() {
        super(1);
    }
   public final void setSpacing2(int spacing) {
        if (minCellHeight != spacing) {
            minCellHeight = spacing;
            invalidateLayout();
        }
    }
   
}

/*
 * Mutable column and row pair whose equality compares both coordinates.
 */
package unnamed;

public class GridPoint {
   public int column;
   public int row;

   public GridPoint() {
   }

   public GridPoint(int col, int row) {
      this.column = col;
      this.row = row;
   }

   public boolean equals(Object o) {
      // Null or any non-GridPoint gives false, and the same instance skips the field comparison.
      boolean retVal = o instanceof GridPoint;
      if(retVal) {
         if(o != this) {
            GridPoint gp = (GridPoint)o;
            retVal = this.column == gp.column && this.row == gp.row;
         }
      }

      return retVal;
   }
}

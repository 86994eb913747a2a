package unnamed;

final class EmptyStateField extends MultiLineLabel {
   private final ListModel model;

   EmptyStateField(ListModel model) {
      this.model = model;
   }

   // collapses to nothing while the list has no entries
   protected final void onMeasure2(int width, int height) {
      if (this.model.getMenu().size() == 0) {
         this.setMeasuredDimension2(0, 0);
      } else {
         super.onMeasure2(width, height);
      }
   }
}

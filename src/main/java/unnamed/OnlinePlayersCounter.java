/*
 * Keeps a label showing the online player count: each processed event, unless an accepted
 * operation has paused it, registers for a place-number callback that rewrites the text under the
 * frame lock.
 */
package unnamed;

final class OnlinePlayersCounter extends MultiLineLabel implements PlaceNumberListener {
   private boolean paused = false;

   public OnlinePlayersCounter() {
      this.updateLabel((Integer)null);
   }

   private void updateLabel(Integer count) {
      // A null count fills the placeholder with an empty string; 5 fills it with "(5)".
      String text = AppUtils.fillPlaceholders("_onlineplayers", new String[]{"_gamename", count == null?"":"(" + count + ")"});
      this.setText(text.trim());
   }

   protected final void processEvent(int value) {
      if(!this.paused) {
         GameServiceManager.registerPlaceNumberListener(this);
      }

   }

   public final void onPlaceNumber(Integer count) {
      synchronized(FrameManager.getLock()) {
         this.updateLabel(count);
      }

   }

   public final void onOperationAccepted(Class owner) {
      // While paused, processEvent skips registering, so the count stops refreshing until the
      // operation is dropped.
      this.paused = true;
   }

   public final void onOperationDropped(Class owner, boolean restored) {
      this.paused = false;
   }
}

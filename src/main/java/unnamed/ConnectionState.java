/*
 * Holds a static two-step state for requesting tournament kinds. requestTournaments stores an
 * event id and enters state 1, which sends the kinds request. Entering state 2 later passes the
 * stored id to ClientConnectionManager.setStateById.
 */
package unnamed;

public final class ConnectionState {
   private static int state = 0;
   private static int eventId;

   public static void setState(int newState) {
      // Setting the current state again does nothing, so a second requestTournaments while in
      // state 1 updates eventId but sends no new request.
      if(state != newState) {
         int oldState = state;
         state = newState;
         newState = state;
         String message = "onStateChanged(): from " + stateName(oldState) + " to " + stateName(newState);
         AppShell.getLogger().logInfo("[PreClientConnectionEstablishedHandler] " + message);

         switch(newState) {
         case 1:
            TournamentService.requestKinds();
         case 0:
         default:
            break;
         case 2:
            ClientConnectionManager.setStateById(eventId);
         }
      }

   }

   private static String stateName(int state) {
      switch(state) {
      case 0:
         return "STATE_NONE";
      case 1:
         return "STATE_REQUEST_TOURNAMENTS_KINDS";
      case 2:
         return "STATE_FINISH";
      default:
         return "UNKNOWN_STATE[" + state + "]";
      }
   }

   public static void requestTournaments(int eventId) {
      ConnectionState.eventId = eventId;
      setState(1);
   }
}

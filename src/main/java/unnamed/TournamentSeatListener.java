/*
 * Callback type adding onSeat, which takes an event code, tournament info, a nickname and an
 * Integer.
 */
package unnamed;

public interface TournamentSeatListener extends OperationHandler {

    void onSeat(int event, TournamentInfo info, String nick, Integer placeOrWait);
}

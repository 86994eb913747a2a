package unnamed;

/**
 * Receives a response with the tournament state snapshot.
 */
public interface TournamentStateListener
        extends OperationHandler {

    void onState(Ack response, Snapshot tournamentStateResponse);
}

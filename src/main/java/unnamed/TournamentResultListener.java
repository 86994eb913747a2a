package unnamed;

/**
 * Receives a tournament result header with its ratings.
 */
public interface TournamentResultListener extends OperationHandler {
    void onTournamentResult(Header2 header, Rating[] ratings);
}

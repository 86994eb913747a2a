package unnamed;

/**
 * Receives a tournament update header with its ratings.
 */
public interface TournamentUpdateListener extends OperationHandler {
    void onTournamentUpdate(Header2 header, Rating[] ratings);
}

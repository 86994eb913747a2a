package unnamed;

/**
 * Receives the tournament kinds as an array of Size.
 */
public interface TournamentKindsListener
        extends OperationHandler {

    void onKinds(Size[] intSet);
}

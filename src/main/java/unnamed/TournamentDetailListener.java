package unnamed;

/**
 * Receives a tournament detail response.
 */
public interface TournamentDetailListener
        extends OperationHandler {

    void onDetail(Ack response);
}

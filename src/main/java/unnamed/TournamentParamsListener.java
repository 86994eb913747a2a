package unnamed;

/**
 * Receives tournament parameters: the response and its snapshots.
 */
public interface TournamentParamsListener
        extends OperationHandler {

    void onParams(Ack response, Snapshot[] desc);
}

package unnamed;

/**
 * Receives a response with its tournament row lists.
 */
public interface TournamentRowsListener
        extends OperationHandler {

    void onRows(Ack response, Container2[] lists);
}

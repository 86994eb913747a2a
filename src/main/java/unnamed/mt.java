package unnamed;

public interface mt
        extends OperationHandler {

    void onState(Ack response, Snapshot tournamentStateResponse);
}

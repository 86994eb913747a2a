package unnamed;

public interface TableSeatListener extends OperationHandler {

    void onSeatEvent(TournamentInfo source, int eventType);
}

package unnamed;

public interface TournamentCountListener extends OperationHandler {

    void onCount(int currentEntries);
}

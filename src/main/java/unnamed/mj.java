package unnamed;

public interface mj extends OperationHandler {
    void onTournamentResult(Header2 header, Rating[] ratings);
}

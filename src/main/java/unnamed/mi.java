package unnamed;

public interface mi extends OperationHandler {
    void onTournamentUpdate(Header2 header, Rating[] ratings);
}

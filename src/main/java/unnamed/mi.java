package unnamed;

public interface mi extends Connection2 {
    void onTournamentUpdate(Header2 header, Rating[] ratings);
}

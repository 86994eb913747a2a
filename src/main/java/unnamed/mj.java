package unnamed;

public interface mj extends Connection2 {
    void onTournamentResult(Header2 header, Rating[] ratings);
}

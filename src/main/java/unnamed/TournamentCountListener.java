package unnamed;

public interface TournamentCountListener extends Connection2 {

    void onCount(int currentEntries);
}

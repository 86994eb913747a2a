package unnamed;

public interface TableSeatListener extends Connection2 {

    void onSeatEvent(TournamentInfo source, int eventType);
}

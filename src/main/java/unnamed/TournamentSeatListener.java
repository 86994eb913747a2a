package unnamed;

public interface TournamentSeatListener extends Connection2 {

    void onSeat(int event, TournamentInfo info, String nick, Integer placeOrWait);
}

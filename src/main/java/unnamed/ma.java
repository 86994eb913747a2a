package unnamed;

public interface ma extends Connection2 {
    void onSeatInfo(LobbyMessage message, SeatInfo[] seats);
}

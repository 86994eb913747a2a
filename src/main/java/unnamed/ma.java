package unnamed;

public interface ma extends OperationHandler {
    void onSeatInfo(LobbyMessage message, SeatInfo[] seats);
}

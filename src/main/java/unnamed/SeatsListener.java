package unnamed;

public interface SeatsListener extends OperationHandler {
    void onSeatsUpdated(Header game, Meta[] players);
}

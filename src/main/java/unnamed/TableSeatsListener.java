package unnamed;

public interface TableSeatsListener extends OperationHandler {
    void onSeatsUpdated(Header game, Meta[] players);
}

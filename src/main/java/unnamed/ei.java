package unnamed;

public interface ei extends OperationHandler {
    void onSeatsUpdated(Header game, Meta[] players);
}

package unnamed;

public interface PlayerUpdateListener extends OperationHandler {
    void onPlayerUpdated(Header game, Record player);
}

package unnamed;

public interface em extends OperationHandler {
    void onPlayerUpdated(Header game, Record player);
}

package unnamed;

public interface PlayerListener2 extends OperationHandler {
    void onPlayerUpdated(Header game, Record player);
}

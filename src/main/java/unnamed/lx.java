package unnamed;

public interface lx extends OperationHandler {
    void onBalance(LobbyMessage message, Integer n);
}

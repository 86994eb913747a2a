package unnamed;

public interface lz extends OperationHandler {
    void onGameState(LobbyMessage message, GameState[] states, TableState table, boolean bl, String s);
}

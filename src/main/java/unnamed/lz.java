package unnamed;

public interface lz extends Connection2 {
    void onGameState(LobbyMessage message, GameState[] states, TableState table, boolean bl, String s);
}

package unnamed;

public interface GameStateListener extends OperationHandler {
    void onGameState(ResultHeader message, ContentItem[] states, Carrier table, boolean bl, String s);
}

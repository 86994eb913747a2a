package unnamed;

public interface lz extends OperationHandler {
    void onGameState(ResultHeader message, ContentItem[] states, Carrier table, boolean bl, String s);
}

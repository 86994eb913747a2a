package unnamed;

public interface lw extends OperationHandler {
    void onPlayerInfo(ResultHeader message, String playerId, String nick, String url);
}

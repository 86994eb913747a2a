package unnamed;

public interface PlayerInfoListener extends OperationHandler {
    void onPlayerInfo(ResultHeader message, String playerId, String nick, String url);
}

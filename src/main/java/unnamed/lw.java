package unnamed;

public interface lw extends OperationHandler {
    void onPlayerInfo(LobbyMessage message, String playerId, String nick, String url);
}

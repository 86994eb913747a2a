package unnamed;

public interface lw extends Connection2 {
    void onPlayerInfo(LobbyMessage message, String playerId, String nick, String url);
}

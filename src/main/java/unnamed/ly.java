package unnamed;

public interface ly extends Connection2 {
    void onLogout(LobbyMessage message);
}

package unnamed;

public interface lv extends Connection2 {
    void onResult(LobbyMessage message);
}

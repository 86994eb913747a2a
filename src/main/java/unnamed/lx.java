package unnamed;

public interface lx extends Connection2 {
    void onBalance(LobbyMessage message, Integer n);
}

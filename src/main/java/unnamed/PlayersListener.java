package unnamed;

public interface PlayersListener extends Connection2 {
    void onPlayersUpdated(Meta[] meta);
}

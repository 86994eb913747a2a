package unnamed;

public interface PlayerListener2 extends Connection2 {
    void onPlayerUpdated(Header game, Record player);
}

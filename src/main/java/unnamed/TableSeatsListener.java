package unnamed;

public interface TableSeatsListener extends Connection2 {
    void onSeatsUpdated(Header game, Meta[] players);
}

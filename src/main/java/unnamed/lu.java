package unnamed;

public interface lu extends Connection2 {
    void onTableUpdate(TableState[] states);
}

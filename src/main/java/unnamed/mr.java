package unnamed;

public interface mr
        extends Connection2 {

    void onParams(Ack response, Snapshot[] desc);
}

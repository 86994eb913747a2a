package unnamed;

public interface ms
        extends Connection2 {

    void onDetail(Ack response);
}

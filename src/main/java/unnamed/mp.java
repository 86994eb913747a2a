package unnamed;

public interface mp
        extends Connection2 {

    void onRows(Ack response, Container2[] lists);
}

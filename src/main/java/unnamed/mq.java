package unnamed;

public interface mq
        extends Connection2 {

    void onKinds(Size[] intSet);
}

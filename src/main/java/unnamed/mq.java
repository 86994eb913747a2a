package unnamed;

public interface mq
        extends OperationHandler {

    void onKinds(Size[] intSet);
}

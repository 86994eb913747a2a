package unnamed;

public interface ms
        extends OperationHandler {

    void onDetail(Ack response);
}

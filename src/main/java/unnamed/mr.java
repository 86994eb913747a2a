package unnamed;

public interface mr
        extends OperationHandler {

    void onParams(Ack response, Snapshot[] desc);
}

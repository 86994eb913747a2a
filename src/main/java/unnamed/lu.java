package unnamed;

public interface lu extends OperationHandler {
    void onTableUpdate(Carrier[] states);
}

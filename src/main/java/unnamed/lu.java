package unnamed;

public interface lu extends OperationHandler {
    void onTableUpdate(TableState[] states);
}

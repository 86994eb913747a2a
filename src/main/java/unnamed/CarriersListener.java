package unnamed;

public interface CarriersListener extends OperationHandler {
    void onTableUpdate(Carrier[] states);
}

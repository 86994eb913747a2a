package unnamed;

public interface RefreshListener extends OperationHandler {
}

package unnamed;

public interface ek extends OperationHandler {
}

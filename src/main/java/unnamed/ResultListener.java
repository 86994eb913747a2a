package unnamed;

public interface ResultListener extends OperationHandler {
    void onResult(ResultHeader message);
}

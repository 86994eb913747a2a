package unnamed;

public interface lv extends OperationHandler {
    void onResult(ResultHeader message);
}

package unnamed;

public interface lx extends OperationHandler {
    void onBalance(ResultHeader message, Integer n);
}

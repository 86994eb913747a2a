package unnamed;

public interface BalanceListener extends OperationHandler {
    void onBalance(ResultHeader message, Integer n);
}

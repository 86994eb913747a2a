package unnamed;

public interface ma extends OperationHandler {
    void onSeatInfo(ResultHeader message, PaymentSystem[] seats);
}

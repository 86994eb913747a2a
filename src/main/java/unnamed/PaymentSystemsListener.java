package unnamed;

public interface PaymentSystemsListener extends OperationHandler {
    void onSeatInfo(ResultHeader message, PaymentSystem[] seats);
}

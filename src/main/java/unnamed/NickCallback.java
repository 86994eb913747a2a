package unnamed;

public interface NickCallback extends OperationHandler {
    void onPasswordResult(Labeled result);
}

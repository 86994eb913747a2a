package unnamed;

public interface ly extends OperationHandler {
    void onLogout(ResultHeader message);
}

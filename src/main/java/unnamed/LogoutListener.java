package unnamed;

public interface LogoutListener extends OperationHandler {
    void onLogout(ResultHeader message);
}

/*
 * Receives a login's outcome: success, or failure with a blocked flag.
 */
package unnamed;

public interface LoginListener extends OperationHandler {
    void onLoginSuccess();
    void onLoginFailed(boolean blocked);
}

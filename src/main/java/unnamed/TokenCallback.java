/*
 * Extends OperationHandler with one callback taking a login response as a Labeled value.
 */
package unnamed;

public interface TokenCallback extends OperationHandler {
    void onLoginResponse(Labeled result);
}

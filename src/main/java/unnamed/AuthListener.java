/*
 * Operation handler that also receives the result of the captcha authorization flow.
 */
package unnamed;

public interface AuthListener extends OperationHandler {
    void onTokenReceived(String s);
    
    void onAuthorizationFailed();
}

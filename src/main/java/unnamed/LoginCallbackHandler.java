/*
 * Handles the outcome of a login attempt. Success grants the connection. An unavailable auth
 * service, a blocked account, or a failure when nobody is waiting any more all refuse it.
 */
package unnamed;

final class LoginCallbackHandler implements LoginListener
{
    private final ClientConnectionManager controller;
    
    LoginCallbackHandler(ClientConnectionManager controller_)
    {
        controller = controller_;
    }
    
    public final void onOperationDropped(Class authClass, boolean dialogOnFail)
    {
        ClientConnectionManager.logError("auth service is not available");
        ClientConnectionManager.refuseConnection2();
    }
    
    public final void onOperationAccepted(Class authClass)
    {
    }
    
    public final void onLoginFailed(boolean unavail)
    {
        ClientConnectionManager.logError("login failed");
        
        // A blocked or unavailable account refuses at once. A wrong login while
        // controller.hasLoginProgress() is true moves the controller to state 10 for another try.
        // Any other failure refuses, because the user has stopped waiting.
        if (unavail)
        {
            ClientConnectionManager.logInfo("refusing connection, cuz account is unavailable or blocked");
            ClientConnectionManager.refuseConnection2();
        }
        else if (controller.hasLoginProgress())
        {
            ClientConnectionManager.logInfo("login is permitted, but login or password is wrong - setting login screen with forgot password button");
            controller.setState(10);
        }
        else
        {
            ClientConnectionManager.logInfo("refusing connection, cuz user is not waiting anymore");
            ClientConnectionManager.refuseConnection2();
        }
    }
    
    public final void onLoginSuccess()
    {
        ClientConnectionManager.logInfo("login success, granting the login to server process");
        controller.grantConnection2();
    }
}

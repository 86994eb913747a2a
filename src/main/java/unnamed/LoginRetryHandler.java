/*
 * Login listener for a repeated attempt. It shows login progress once the request is accepted and
 * grants on success. A plain failure hides progress and returns the controller to state 8, while a
 * blocked account refuses.
 */
package unnamed;

final class LoginRetryHandler implements LoginListener
{
    private final ClientConnectionManager controller;
    
    LoginRetryHandler(ClientConnectionManager controller_)
    {
        controller = controller_;
    }
    
    public final void onOperationDropped(Class authClass, boolean dialogOnFail)
    {
        // A dropped request refuses the connection only when dialogOnFail is true; otherwise it is
        // ignored.
        if (dialogOnFail)
        {
            ClientConnectionManager.refuseConnection2();
        }
    }
    
    public final void onOperationAccepted(Class authClass)
    {
        controller.ensureLoginProgress();
    }
    
    public final void onLoginSuccess()
    {
        ClientConnectionManager.logInfo("login success, granting the login to server process");
        controller.grantConnection2();
    }
    
    public final void onLoginFailed(boolean unavail)
    {
        if (unavail)
        {
            ClientConnectionManager.logInfo("refusing connection, cuz account is unavailable or blocked");
            ClientConnectionManager.refuseConnection2();
        }
        else
        {
            controller.hideLoginProgress();
            controller.setState(8);
        }
    }
}

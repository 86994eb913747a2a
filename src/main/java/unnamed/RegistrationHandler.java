/*
 * Checks the registration status for the current login as a PasswordCallback. A CAPTCHA step feeds
 * its token into sendPassword, and results for an unusable phone or contact reset to the login
 * screen. Otherwise the registration flag decides between confirming (state 17) and refusing.
 */
package unnamed;

final class RegistrationHandler implements PasswordCallback
{
    private final ClientConnectionManager controller;
    
    RegistrationHandler(ClientConnectionManager controller_)
    {
        controller = controller_;
    }
    
    public final void onOperationDropped(Class regClass, boolean dialogOnFail)
    {
        // Refuses and shows the unavailable-service error only when dialogOnFail is false; when it
        // is true, nothing happens here.
        if (!dialogOnFail)
        {
            ClientConnectionManager.refuseConnection2();
            WindowManager.createErrorDialog("_regservicenotavail", null);
        }
    }
    
    public final void onOperationAccepted(Class regClass)
    {
    }
    
    public final void onRegistrationResult(Labeled result)
    {
        final int resultCode = result.code;
        
        // Codes 15 and 7 start authorization with this object, so onTokenReceived or
        // onAuthorizationFailed follows; 7 also shows its label.
        if (resultCode == 15 || resultCode == 7)
        {
            RegistrationManager.getInstance();
            ActivatableService.startAuthorization(this);

            if (resultCode == 7)
            {
                WindowManager.createErrorDialog(result.label, null);
            }
        }
        else if (resultCode == 6 || resultCode == 13 || resultCode == 17)
        {
            ClientConnectionManager.logInfo("phone number is invalid or can't send SMS or EMAIL - clearing the phone number and rechecking the registration status again");
            
            // Code 6 waits for the user: ResetHandler resets to login when the error dialog
            // reports event 2. Codes 13 and 17 reset at once and report the result.
            if (resultCode == 6)
            {
                WindowManager.createErrorDialog("_errlogininvalid", new ResetHandler());
            }
            else
            {
                ClientConnectionManager.resetToLogin();
                RegistrationManager.reportError(result, null);
            }
        }
        else if (RegistrationManager.isRegFlagSet())
        {
            ClientConnectionManager.logInfo("registration is requested and CAPTCHA is not required - confirming the registration");
            controller.setState(17);
        }
        else
        {
            ClientConnectionManager.logInfo("registration is not requested and CAPTCHA is not required - refusing connection attempt");
            ClientConnectionManager.refuseConnection2();
            RegistrationManager.reportError(result, null);
        }
    }
    
    public final void onAuthorizationFailed()
    {
        ClientConnectionManager.logInfo("refusing connection, cuz user didn't pass CAPTCHA check of requestRegistration() request");
        ClientConnectionManager.refuseConnection2();
    }
    
    public final void onTokenReceived(String token)
    {
        // The authorization token is resent with the login, and this object is passed as the
        // callback, so the answer comes back to onRegistrationResult.
        RegistrationManager.sendPassword(SettingsStore.getLogin(), token, null, this);
    }
}

/*
 * Confirms a registration and shows login progress once the request is accepted. Each response
 * does one of three things. It may start a CAPTCHA-style authorization whose token goes back
 * through requestConfirm, or show a message before processing. Otherwise it goes straight to the
 * controller.
 */
package unnamed;

final class RegistrationFlowHandler implements ConfirmCallback
{
    /**
     * Package-private so RegistrationRetryHandler can reach the controller after its dialog
     * closes.
     */
    final ClientConnectionManager controller;
    
    RegistrationFlowHandler(ClientConnectionManager controller_)
    {
        controller = controller_;
    }
    
    public final void onOperationDropped(Class regClass, boolean dialogOnFail)
    {
    }
    
    public final void onOperationAccepted(Class regClass)
    {
        controller.ensureLoginProgress();
    }
    
    public final void onRegistrationResponse(Labeled result, String token)
    {
        controller.hideLoginProgress();

        final int resultCode = result.code;

        // Codes 15 and 7 both restart authorization with this object as the callback; 7 also shows
        // the returned label as an error.
        if (resultCode == 15 || resultCode == 7)
        {
            RegistrationManager.getInstance();
            ActivatableService.startAuthorization(this);

            if (resultCode == 7)
            {
                WindowManager.createErrorDialog(result.label, null);
            }
        }
        else if ((resultCode == 18 || resultCode == 3 || resultCode == 2) && !ObjectUtil.isEmpty(result.label))
        {
            // Codes 18, 3 and 2 with a non-empty label show it first; the status is processed only
            // when the dialog reports event 2.
            WindowManager.createMessageDialog("_registration", result.label, new RegistrationRetryHandler(this, result, token));
        }
        else
        {
            controller.processRegistrationStatus(result, token);
        }
    }
    
    public final void onTokenReceived(String token)
    {
        RegistrationManager.requestConfirm(SettingsStore.getLogin(), token, this);
    }
    
    public final void onAuthorizationFailed()
    {
        ClientConnectionManager.logInfo("refusing connection attempt, cuz user did't pass CAPTCHA check");
        ClientConnectionManager.refuseConnection2();
    }
}

/*
 * Keeps a registration response and token until its message dialog reports event 2. It then hands
 * both to processRegistrationStatus on the controller of the outer RegistrationFlowHandler.
 */
package unnamed;

final class RegistrationRetryHandler implements ActionListener
{
    private final RegistrationFlowHandler outer;
    private final Labeled response;
    private final String token;
    
    RegistrationRetryHandler(RegistrationFlowHandler outer, Labeled response, String token)
    {
        this.outer = outer;
        this.response = response;
        this.token = token;
    }
    
    public final void onAction(int event, Widget eventSource, Widget frame)
    {
        switch (event)
        {
            case 2:
                this.outer.controller.processRegistrationStatus(response, token);
                break;
        }
    }
}

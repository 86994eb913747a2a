/*
 * Reacts to the account-status screen closing: it records whether the guest path was chosen, then
 * either refuses the connection or moves the controller to a new state.
 */
package unnamed;

final class AccountStatusHandler implements ActionListener
{
    private final ClientConnectionManager controller;
    
    AccountStatusHandler(ClientConnectionManager controller_)
    {
        controller = controller_;
    }
    
    public final void onAction(int event, Widget eventSource, Widget frame)
    {
        switch (event)
        {
            case 2:
                final int result = ((BaseScreen)frame).resultCode;
                
                // A result of 2 sets the ready flag, which makes NetworkManager.buildAddress use
                // the guest host on port 7790.
                UserProperties.setReady(result == 2);
                
                // Results other than 0, 1 and 2 change nothing beyond the ready flag.
                switch (result)
                {
                    case 0:
                        ClientConnectionManager.refuseConnection2();
                        break;
                    
                    case 1:
                        controller.setState(16);
                        break;
                    
                    case 2:
                        controller.setState(20);
                        break;
                }
                
                break;
        }
    }
}

/*
 * On event 2 it reads the closed screen's result code: 1 moves the controller to state 11, and any
 * other result, 0 included, to state 16.
 */
package unnamed;

final class PhoneVerifyHandler implements ActionListener
{
    private final ClientConnectionManager controller;
    
    PhoneVerifyHandler(ClientConnectionManager controller_)
    {
        controller = controller_;
    }
    
    public final void onAction(int event, Widget eventSource, Widget frame)
    {
        switch (event)
        {
            case 2:
                final int result = ((BaseScreen)frame).resultCode;

                if (result == 1)
                {
                    controller.setState(11);
                }
                else
                {
                    controller.setState(16);
                }

                break;
        }
    }
}

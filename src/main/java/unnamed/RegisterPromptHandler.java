/*
 * Reacts to event 2 from a FormScreen: it moves the connection manager to state 11 when the form's
 * resultCode is 1 and to state 10 otherwise. All other events are ignored.
 */
package unnamed;

final class RegisterPromptHandler implements ActionListener
{
    private final ClientConnectionManager controller;

    RegisterPromptHandler(ClientConnectionManager controller_)
    {
        controller = controller_;
    }

    public final void onAction(int event, Widget eventSource, Widget frame)
    {
        switch (event)
        {
            case 2:
                if (((FormScreen)frame).resultCode == 1)
                {
                    controller.setState(11);
                }
                else
                {
                    controller.setState(10);
                }

                break;
        }
    }
}

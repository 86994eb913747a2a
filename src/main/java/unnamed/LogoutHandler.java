/*
 * Handles the screens after the profile. Confirming with result 1 opens window 38 with this same
 * handler. Closing window 38 sets state 21 and starts the tournament-kind request with event id
 * -2.
 */
package unnamed;

final class LogoutHandler implements ActionListener
{
    private final ClientConnectionManager controller;
    
    LogoutHandler(ClientConnectionManager controller_)
    {
        controller = controller_;
    }
    
    public final void onAction(int event, Widget eventSource, Widget frame)
    {
        switch (event)
        {
            case 2:
                // The id check comes first because window 38 also reports here and must not reach
                // the FormScreen cast.
                if (frame.getId() == 38)
                {
                    controller.setState(21);
                    ConnectionState.requestTournaments(-2);
                }
                else if (((FormScreen)frame).resultCode == 1)
                {
                    SettingsStore.setShowProfileAfterLogin(false);
                    // the new player's profile is followed by the promo code a friend may have given him
                    BaseScreen promoCode = WindowManager.openWindow(38);
                    WindowManager.setWindowCallback(promoCode, this);
                    WindowManager.showWindow(promoCode, true, WindowManager.defaultAnchor, true);
                }

                break;
        }
    }
}

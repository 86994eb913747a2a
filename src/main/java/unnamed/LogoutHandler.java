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
                if (((FormScreen)frame).resultCode == 1)
                {
                    SettingsStore.setShowProfileAfterLogin(false);
                    controller.setState(21);
                    ConnectionState.requestTournaments(-2);
                    WindowManager.showWindow(WindowManager.openWindow(38), true, WindowManager.defaultAnchor, true);
                }

                break;
        }
    }
}

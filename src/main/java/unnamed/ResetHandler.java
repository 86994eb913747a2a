package unnamed;

final class ResetHandler implements Connection2
{
    public final void onDialogEvent(int event, Widget eventSource, Widget frame)
    {
        switch (event)
        {
            case 2:
                ClientConnectionManager.resetToLogin();
                break;
        }
    }
}

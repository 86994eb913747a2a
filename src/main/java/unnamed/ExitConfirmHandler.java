package unnamed;

final class ExitConfirmHandler implements Connection2
{
    public final void onDialogEvent(int event, Widget eventSource, Widget frame)
    {
        switch (event)
        {
            case 2:
                WindowManager.resetWindows();
                break;
        }
    }
}

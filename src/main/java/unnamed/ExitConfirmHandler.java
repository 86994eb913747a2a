/*
 * Calls WindowManager.resetWindows on event 2; NetworkManager.onKick attaches it to the kick
 * dialog.
 */
package unnamed;

final class ExitConfirmHandler implements ActionListener
{
    public final void onAction(int event, Widget eventSource, Widget frame)
    {
        switch (event)
        {
            case 2:
                WindowManager.resetWindows();
                break;
        }
    }
}

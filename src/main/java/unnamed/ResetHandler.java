/*
 * Calls ClientConnectionManager.resetToLogin when its dialog reports event 2.
 */
package unnamed;

final class ResetHandler implements ActionListener
{
    public final void onAction(int event, Widget eventSource, Widget frame)
    {
        switch (event)
        {
            case 2:
                ClientConnectionManager.resetToLogin();
                break;
        }
    }
}

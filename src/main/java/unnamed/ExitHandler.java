/*
 * Handles events from a choice dialog: on event 9, result 1 opens network window 115 and any other
 * result exits the application, while event 5 closes the dialog with result 1 for users with the
 * Vip property.
 */
package unnamed;

final class ExitHandler implements ActionListener
{
    public final void onAction(final int event, final Widget widget, final Widget widget2) {
        final ChoiceDialog choiceDialog = (ChoiceDialog)widget2;
        if (event == 9) {
            if (choiceDialog.resultCode == 1) {
                WindowManager.showNetworkWindow(115, null, true);
            }
            else {
                AppShell.exit();
            }
        }
        else if (event == 5 && UserProperties.isVip("Vip")) {
            choiceDialog.finish(1);
        }
    }
}

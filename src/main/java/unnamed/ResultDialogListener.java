/*
 * On action 2, acts on the dialog answer: 1 replaces window 101 with a newly opened window 8 shown
 * with the default alignment, and 3 starts registration. Other answers are ignored.
 */
package unnamed;

final class ResultDialogListener implements ActionListener {
    public final void onAction(int actionCode, Widget source, Widget target) {
        if (actionCode == 2) {
            int answer = ((BaseScreen) target).resultCode;
            if (answer == 1) {
                WindowManager.destroyWindowById(101, false);
                WindowManager.showWindow(WindowManager.openWindow(8), true, WindowManager.defaultAlign, true);
            } else if (answer == 3) {
                ClientConnectionManager.onRegistrationRequired();
            }
        }
    }
}

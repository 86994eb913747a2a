/*
 * On action code 2, resets the windows through WindowManager; other codes are ignored.
 */
package unnamed;

final class ExitListener implements ActionListener {
    public final void onAction(int actionCode, Widget source, Widget target) {
        if (actionCode == 2) {
            WindowManager.resetWindows();
        }
    }
}

/*
 * Window listener for the captcha form: on event 2 it reports authorization failure to its
 * listener only when the form's result code is 0, and ignores other codes.
 */
package unnamed;

final class ResultHandler implements ActionListener
{
    private final AuthListener listener;
    
    ResultHandler(final AuthListener listener) {
        this.listener = listener;
    }
    
    public final void onAction(final int event, final Widget widget, final Widget widget2) {
        if (event == 2) {
            if (((FormScreen)widget2).resultCode != 0) {
                return;
            }
            this.listener.onAuthorizationFailed();
        }
    }
}

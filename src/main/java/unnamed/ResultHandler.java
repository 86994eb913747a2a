package unnamed;

final class ResultHandler implements Connection2
{
    private final AuthListener listener;
    
    ResultHandler(final AuthListener listener) {
        this.listener = listener;
    }
    
    public final void onEvent(final int event, final Widget widget, final Widget widget2) {
        if (event == 2) {
            if (((FormScreen)widget2).resultCode != 0) {
                return;
            }
            this.listener.onAuthorizationFailed();
        }
    }
}

/*
 * A shared listener installed on registered windows, which forwards each event to the window's own
 * callback and first destroys the window when the event is 2.
 */
package unnamed;

final class WindowEventListener implements ActionListener {
    public WindowEventListener() {
    }

    @Override
    public final void onAction(int event, Widget newScreen, Widget target) {
        if (target != null) {
            WindowDescriptor descriptor = null;
            ActionListener callback = null;
            descriptor = WindowManager.findDescriptor((BaseScreen) newScreen);
            if (descriptor != null) {
                callback = descriptor.callback;
            }

            if (event == 2) {
                WindowManager.destroyDescriptor(descriptor, false, true);
            }

            if (callback != null) {
                // The callback receives target as both widget arguments, not the screen.
                callback.onAction(event, target, target);
            }
        }
    }
}

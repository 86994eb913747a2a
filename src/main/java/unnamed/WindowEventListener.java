package unnamed;

final class WindowEventListener implements Connection2 {
    public WindowEventListener() {
    }

    @Override
    public final void onWindowEvent(int event, Widget newScreen, Widget target) {
        if (target != null) {
            WindowDescriptor descriptor = null;
            Connection2 callback = null;
            descriptor = WindowManager.findDescriptor((BaseScreen) newScreen);
            if (descriptor != null) {
                callback = descriptor.callback;
            }

            if (event == 2) {
                WindowManager.destroyDescriptor(descriptor, false, true);
            }

            if (callback != null) {
                callback.onWindowEvent(event, target, target);
            }
        }
    }
}

package unnamed;

final class ProgressResetHandler implements Connection2
{
    public final void onEvent(final int event, final Widget widget, final Widget widget2) {
        if (event != 2) {
            return;
        }
        synchronized (ActivatableService.getLock()) {
            ActivatableService.clearProgress();
        }
    }
}

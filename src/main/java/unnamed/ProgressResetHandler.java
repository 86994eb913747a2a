/*
 * Window listener that, on event 2 from the progress indicator, clears the shared indicator under
 * the service lock so the next progress request creates a new window.
 */
package unnamed;

final class ProgressResetHandler implements ActionListener
{
    public final void onAction(final int event, final Widget widget, final Widget widget2) {
        if (event != 2) {
            return;
        }
        synchronized (ActivatableService.getLock()) {
            ActivatableService.clearProgress();
        }
    }
}

/*
 * Records a screen for the window manager's queue, with its id, flags and modal and closed
 * markers.
 */
package unnamed;

final class QueuedWindow {
    int windowId;
    boolean modal;
    int flags;
    boolean closed;
    BaseScreen window;

    private QueuedWindow(final BaseScreen window1, final int flags1) {
        window = window1;
        // The id is copied once here and stays as it was.
        windowId = window1.getId();
        modal = false;
        flags = flags1;
        closed = false;
    }

    public QueuedWindow(ChoiceDialog dialog) {
        this(dialog, WindowManager.dialogAlign);
    }
}

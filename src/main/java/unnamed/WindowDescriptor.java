/*
 * Holds WindowManager's bookkeeping for one window: the screen, its real callback, the stacked and
 * centered flags, the current and first-set alignment, and the descriptor the window was hidden
 * behind.
 */
package unnamed;

public final class WindowDescriptor {
    BaseScreen window;
    ActionListener callback;
    boolean stacked;
    int align;
    int initialAlign;
    boolean centered;
    WindowDescriptor parent;

    public WindowDescriptor(BaseScreen window, ActionListener callback) {
        this.align = 8;
        this.initialAlign = -1;
        this.centered = false;

        this.window = window;
        this.callback = callback;
        window.closeAnimation = align;
    }

    /**
     * Only the first alignment other than -1 sets initialAlign and the close animation; later ones
     * change only align, and -1 is ignored.
     */
    public final void setAlignment(int alignment) {
        if (alignment != -1) {
            if (this.initialAlign == -1) {
                this.initialAlign = alignment;
                window.closeAnimation = alignment;
            }
            this.align = alignment;
        }
    }

    public WindowDescriptor() {
    }

    public static RecordSettings newDialogListener(String notificationKey, String notificationBody) {
        return new RecordSettings(notificationKey, notificationBody);
    }
}

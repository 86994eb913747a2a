package unnamed;

public final class WindowDescriptor {
    BaseScreen window;
    Connection2 callback;
    boolean stacked;
    int align;
    int initialAlign;
    boolean centered;
    WindowDescriptor parent;

    public WindowDescriptor(BaseScreen window, Connection2 callback) {
        this.align = 8;
        this.initialAlign = -1;
        this.centered = false;

        this.window = window;
        this.callback = callback;
        window.closeAnimation = align;
    }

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

    public static Connection2 newDialogListener(String notificationKey, String notificationBody) {
        return new RecordSettings(notificationKey, notificationBody);
    }
}

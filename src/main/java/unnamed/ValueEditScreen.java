/*
 * Edits a text value tied to an integer key: confirming sends the entry text with the key to the
 * game service and closes with result 1, while cancelling closes with 0.
 */
package unnamed;

public final class ValueEditScreen extends BaseScreen {

    private final TextInput entry;
    private final Integer key;

    public ValueEditScreen(int x, int y, String title, TextInput entry, Integer key) {
        super(352, 373, title);
        this.entry = entry;
        this.key = key;
    }

    public final void onAction(int actionId, Widget forwarder, Widget sender) {
        super.onAction(actionId, forwarder, sender);
        switch (actionId) {
            case 7:
                String value = this.entry.model.getText();
                // The key is widened to a long before sending, and a null key would throw here.
                GameServiceManager.sendOp51(new Long((long)this.key.intValue()), value);
                this.finish(1);
                return;
            case 8:
                this.finish(0);
                break;
            default:
        }
    }

    protected final void onPrepare(int state) {
    }

    public final boolean onPointerReleased(MouseAction action) {
        // Releases inside the screen detach the entry and are consumed, so the base handler only
        // sees releases outside it.
        if (this.containsPointer(action)) {
            this.entry.onDetached();
            return true;
        } else {
            return super.onPointerReleased(action);
        }
    }
}

/*
 * Shows a fixed prefix followed by a value, and replaces the value whenever UserProperties reports
 * a change for its key; it listens from construction until it is destroyed or unregistered.
 */
package unnamed;

public final class ChatWindow extends ColumnLabel implements UserPropertyListener {
    private String prefix;
    private String key;

    public ChatWindow(String label, String value, String callbackKey) {
        super(new StringBuffer().append(label).append(value).toString());
        this.prefix = label;
        this.key = callbackKey;
        markInitialized();
        UserProperties.addUserPropertiesListener(this);
    }

    public final void onUserPropertyChanged(String eventKey, Object eventData) {
        // Keys are compared by reference, so only the very String instance given as callbackKey
        // matches.
        if (eventKey == this.key) {
            synchronized (FrameManager.getLock()) {
                setText(new StringBuffer().append(this.prefix).append(eventData).toString());
            }
        }
    }

    protected final void onDestroy() {
        UserProperties.removeUserPropertiesListener(this);
        super.onDestroy();
    }

    protected final void onUnregister() {
        UserProperties.removeUserPropertiesListener(this);
    }
}

/*
 * Holds a ScreenFactory and an action id, and runs that action through handleAction once a
 * connection finishes.
 */
package unnamed;

final class DeferredItemAction implements ConnectionFinishedCallback {
    private final ScreenFactory factory;
    private final int actionId;

    DeferredItemAction(ScreenFactory factory, int actionId) {
        this.factory = factory;
        this.actionId = actionId;
    }

    public final void onConnectionFinished() {
        this.factory.handleAction(this.actionId);
    }
}

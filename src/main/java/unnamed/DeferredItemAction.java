package unnamed;

/**
 * Runs a menu action of the window factory once the connection (and login) is ready.
 */
final class DeferredItemAction implements ConnectionFinishedCallback {

    private final ScreenFactory factory;
    private final int actionId;

    DeferredItemAction(ScreenFactory factory, int actionId) {
        this.factory = factory;
        this.actionId = actionId;
    }

    public final void onConnectionFinished() {
        factory.handleAction(actionId);
    }
}

/*
 * An OperationHandler that also receives seat events from a TournamentInfo.
 */
package unnamed;

public interface LifecycleListener extends OperationHandler {

    void onSeatEvent(TournamentInfo source, int eventType);
}

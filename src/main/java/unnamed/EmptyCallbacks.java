/*
 * Listener that ignores both acceptance and drop; ProfileSync registers it for requests whose
 * replies it handles itself.
 */
package unnamed;

final class EmptyCallbacks implements TournamentEventListener, TournamentFlagListener, TournamentMarkerListener, TableMarkerListener {

	public EmptyCallbacks() {
	}

	public final void onOperationAccepted(Class class1) {
	}

	public final void onOperationDropped(Class class1, boolean flag) {
	}
}

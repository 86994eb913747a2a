/*
 * Marker interface: inherits OperationHandler and declares nothing further.
 */
package unnamed;

public interface TournamentMarkerListener extends OperationHandler {
}

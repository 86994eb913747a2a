/*
 * An OperationHandler subtype that adds no methods of its own.
 */
package unnamed;

public interface TournamentFlagListener extends OperationHandler {
}

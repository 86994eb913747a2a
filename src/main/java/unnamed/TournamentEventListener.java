/*
 * Extends OperationHandler without adding any methods or constants of its own.
 */
package unnamed;

public interface TournamentEventListener
        extends OperationHandler {
}

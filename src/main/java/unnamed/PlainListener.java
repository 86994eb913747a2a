/*
 * A marker interface that adds no members to OperationHandler.
 */
package unnamed;

public interface PlainListener extends OperationHandler {
}

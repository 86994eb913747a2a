/*
 * Marker interface extending OperationHandler, with no members of its own.
 */
package unnamed;

public interface TableMarkerListener extends OperationHandler {
}

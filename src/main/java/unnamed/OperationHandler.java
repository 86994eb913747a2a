/*
 * Notified when an operation class is accepted or dropped, flagging lost service.
 */
package unnamed;

public interface OperationHandler {
    void onOperationAccepted(Class operation);
    void onOperationDropped(Class operation, boolean serviceLost);
}

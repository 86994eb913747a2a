/*
 * Operation handler that also receives a registration response as a Labeled result.
 */
package unnamed;

public interface SmsCallback extends OperationHandler {
    void onRegistrationResponse(Labeled result);
}

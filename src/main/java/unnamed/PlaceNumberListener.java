/*
 * Callback that receives a place number as an operation handler.
 */
package unnamed;

public interface PlaceNumberListener extends OperationHandler {
    void onPlaceNumber(Integer placeNumber);
}

package unnamed;

public interface ej extends OperationHandler {
    void onPlaceNumber(Integer placeNumber);
}

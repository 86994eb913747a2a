package unnamed;

public interface PlaceNumberListener extends Connection2 {
    void onPlaceNumber(Integer placeNumber);
}

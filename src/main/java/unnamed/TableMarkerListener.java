package unnamed;

public interface TableMarkerListener extends Connection2 {
}

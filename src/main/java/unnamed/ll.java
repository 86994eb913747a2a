package unnamed;

public interface ll extends Connection2 {
	void onRegions(Region[] result);
}

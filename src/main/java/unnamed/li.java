package unnamed;

public interface li extends Connection2 {
	void onCities(City[] result);
}

package unnamed;

public interface lj extends Connection2 {
	void onCountries(Country[] result);
}

package unnamed;

public interface lk extends Connection2 {
	void onCountry(Country result);
}

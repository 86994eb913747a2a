package unnamed;

public interface lj extends OperationHandler {
	void onCountries(Country[] result);
}

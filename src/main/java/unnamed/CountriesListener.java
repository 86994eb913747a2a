package unnamed;

public interface CountriesListener extends OperationHandler {
	void onCountries(Country[] result);
}

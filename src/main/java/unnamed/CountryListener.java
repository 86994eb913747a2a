package unnamed;

public interface CountryListener extends OperationHandler {
	void onCountry(Country result);
}

package unnamed;

public interface CitiesListener extends OperationHandler {
	void onCities(City[] result);
}

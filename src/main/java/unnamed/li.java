package unnamed;

public interface li extends OperationHandler {
	void onCities(City[] result);
}

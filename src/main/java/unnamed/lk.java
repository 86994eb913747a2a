package unnamed;

public interface lk extends OperationHandler {
	void onCountry(Country result);
}

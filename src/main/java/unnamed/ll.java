package unnamed;

public interface ll extends OperationHandler {
	void onRegions(Region[] result);
}

package unnamed;

public interface RegionsListener extends OperationHandler {
	void onRegions(Region[] result);
}

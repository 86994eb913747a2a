package unnamed;

public interface lr extends OperationHandler {
	void onStrings(String[] values);
}

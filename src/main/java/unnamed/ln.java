package unnamed;

public interface ln extends OperationHandler {
	void onResult(ResultHeader header, PlayerRecord[] items);
}

package unnamed;

public interface PlayerRecordsListener extends OperationHandler {
	void onResult(ResultHeader header, PlayerRecord[] items);
}

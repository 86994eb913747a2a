package unnamed;

public interface RecordsListener extends OperationHandler {
	void onRecords(RoEvent[] records);
}

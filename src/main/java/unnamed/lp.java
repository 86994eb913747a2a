package unnamed;

public interface lp extends OperationHandler {
	void onRecords(RoEvent[] records);
}

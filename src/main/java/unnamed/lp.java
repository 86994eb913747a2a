package unnamed;

public interface lp extends OperationHandler {
	void onRecords(InfoRecord[] records);
}

package unnamed;

public interface lp extends Connection2 {
	void onRecords(InfoRecord[] records);
}

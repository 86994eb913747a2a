package unnamed;

public interface ln extends Connection2 {
	void onResult(ResultHeader header, ResultItem[] items);
}

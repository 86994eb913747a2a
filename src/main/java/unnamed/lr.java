package unnamed;

public interface lr extends Connection2 {
	void onStrings(String[] values);
}

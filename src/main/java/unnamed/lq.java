package unnamed;

public interface lq extends Connection2 {
	void onIntTriple(Integer first, Integer second, Integer third);
}

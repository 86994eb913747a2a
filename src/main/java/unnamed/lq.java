package unnamed;

public interface lq extends OperationHandler {
	void onIntTriple(Integer first, Integer second, Integer third);
}

package unnamed;

public interface IntTripleListener extends OperationHandler {
	void onIntTriple(Integer first, Integer second, Integer third);
}

package unnamed;

/**
 * Receives an array of strings as an operation's result.
 */
public interface StringsListener extends OperationHandler {
	void onStrings(String[] values);
}

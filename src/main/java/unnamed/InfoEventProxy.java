/*
 * Singleton service whose dispatch methods route InfoChannel replies to pending callbacks. Each
 * dispatch method takes out the callback registered under its listener interface's class and, if
 * one was pending, passes it the records, the integer triple or the string array. The class keys
 * are public static fields filled lazily, so other code can share them.
 */
package unnamed;

public final class InfoEventProxy extends ActivatableService {
	
	private static InfoEventProxy instance;

	private InfoEventProxy() {
		super(11, true);
	}
	
	public static InfoEventProxy getInstance() {
		if (instance == null)
			instance = new InfoEventProxy();
		return instance;
	}

	protected final boolean isReady() {
		// always ready
		return true;
	}

	protected final MessageHandler createHandler() {
		return new InfoChannel(NetworkManager.getMultiplexer(), this);
	}

	/**
	 * These stay null until first used. A registration matches a dispatch only when both use the
	 * same interface class.
	 */
	public static Class recordsListenerClass, intListenerClass, stringListenerClass;

	public final void dispatchRecords(RoEvent[] records) {
		
		RecordsListener callback = (RecordsListener) unregisterOperation(recordsListenerClass == null ?
				(recordsListenerClass = RecordsListener.class) : recordsListenerClass);
		if (callback != null)
			callback.onRecords(records);
	}

	/**
	 * The three Integer values are passed through unchanged, so nulls reach the callback as they
	 * are.
	 */
	public final void dispatchNumbers(Integer first, Integer second, Integer third) {
		
		IntTripleListener callback = (IntTripleListener) unregisterOperation(intListenerClass == null ?
				(intListenerClass = IntTripleListener.class) : intListenerClass);
		if (callback != null)
			callback.onIntTriple(first, second, third);
	}

	public final void dispatchStrings(String[] values) {
		
		StringsListener callback = (StringsListener) unregisterOperation(stringListenerClass == null ?
				(stringListenerClass = StringsListener.class) : stringListenerClass);
		if (callback != null)
			callback.onStrings(values);
	}

	/**
	 * Rethrows a missing class as the unchecked NoClassDefFoundError.
	 */
	public static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}

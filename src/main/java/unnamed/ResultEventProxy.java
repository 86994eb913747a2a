/*
 * Singleton service built on a ResultChannel that delivers a result header and its player records
 * to the PlayerRecordsListener pending for that operation, if there is one. A reply with no
 * pending callback is dropped.
 */
package unnamed;

public final class ResultEventProxy extends ActivatableService {
	
	private static ResultEventProxy instance;

	/**
	 * This constructor is public, unlike in the other proxies, so an object built directly is
	 * separate from the one getInstance caches.
	 */
	public ResultEventProxy() {
		super(15, true);
	}
	
	public static ResultEventProxy getInstance() {
		if (instance == null)
			instance = new ResultEventProxy();
		return instance;
	}

	protected final boolean isReady() {
		// always ready
		return true;
	}

	protected final MessageHandler createHandler() {
		return new ResultChannel(NetworkManager.getMultiplexer(), this);
	}

	/**
	 * Lazily cached key, shared with any code that registers a PlayerRecordsListener operation.
	 */
	public static Class listenerClass;

	public final void dispatchResult(ResultHeader header, PlayerRecord[] items) {
		
		PlayerRecordsListener callback = (PlayerRecordsListener) unregisterOperation(listenerClass == null ?
				(listenerClass = PlayerRecordsListener.class) : listenerClass);
		if (callback != null)
			callback.onResult(header, items);
	}

	public static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}

package unnamed;

public final class BannerEventProxy extends ActivatableService {
	
	private static BannerEventProxy instance;
	
	public static lk defaultHandler = new DefaultCountryListener();

	private BannerEventProxy() {
		super(10, false);
	}
	
	public static BannerEventProxy getInstance() {
		if (instance == null)
			instance = new BannerEventProxy();
		return instance;
	}

	protected final boolean isReady() {
		// always ready
		return true;
	}

	protected final MessageHandler createHandler() {
		return new LocationChannel(NetworkManager.getMultiplexer(), this);
	}

	private static Class countriesListenerClass, countryListenerClass, regionsListenerClass, citiesListenerClass;

	public static void requestCountries(lj callback) {
		if (getInstance().registerOperationWithProgress(countriesListenerClass == null ? 
				(countriesListenerClass = lj.class) :
					countriesListenerClass, callback, true)) {
			
			LocationChannel connection = (LocationChannel) getInstance().connection;
			
			String comment = UserProperties.getLocale();
			
			ProtoWriter obj = ProtoWriter.newInstance();
			if (comment != null)
				obj.writeString(1, comment);
			connection.send(3, obj.toByteArray());	
		}
	}

	public final void dispatchCountries(Country[] result) {
		lj callback = (lj) unregisterOperation(countriesListenerClass == null ? 
				(countriesListenerClass = lj.class) : countriesListenerClass);
		if (callback != null)
			callback.onCountries(result);
	}

	public static void requestCountry(lk callback) {
		if (getInstance().registerOperationQuiet(countryListenerClass == null ? 
				(countryListenerClass = lk.class) :
					countryListenerClass, callback)) {
			
			LocationChannel connection = (LocationChannel) getInstance().connection;
			
			String comment = UserProperties.getLocale();
			
			ProtoWriter obj = ProtoWriter.newInstance();
			if (comment != null)
				obj.writeString(1, comment);
			connection.send(1, obj.toByteArray());
		}
	}

	public final void dispatchCountry(Country result) {
		lk callback = (lk) unregisterOperation(countryListenerClass == null ? 
				(countryListenerClass = lk.class) : countryListenerClass);
		if (callback != null)
			callback.onCountry(result);
	}

	public static void requestRegions(ll callback) {
		if (getInstance().registerOperationWithProgress(regionsListenerClass == null ? 
				(regionsListenerClass = ll.class) :
					regionsListenerClass, callback, true)) {
			
			LocationChannel connection = (LocationChannel) getInstance().connection;
			
			String comment = UserProperties.getLocale();
			
			ProtoWriter obj = ProtoWriter.newInstance();
			if (comment != null)
				obj.writeString(1, comment);
			connection.send(5, obj.toByteArray());
		}
	}

	public final void dispatchRegions(Region[] result) {
		ll callback = (ll) unregisterOperation(regionsListenerClass == null ? 
				(regionsListenerClass = ll.class) : regionsListenerClass);
		if (callback != null)
			callback.onRegions(result);
	}

	public static void requestCities(String first, String second, li callback) {
		if (getInstance().registerOperationWithProgress(citiesListenerClass == null ? 
				(citiesListenerClass = li.class) :
					citiesListenerClass, callback, true)) {
			
			LocationChannel connection = (LocationChannel) getInstance().connection;
			
			Integer count = new Integer(25);
			
			String comment = UserProperties.getLocale();
			
			ProtoWriter obj = ProtoWriter.newInstance();
			if (first != null)
				obj.writeString(1, first);
			if (second != null)
				obj.writeString(2, second);
			obj.writeInt32(3, count);
			if (comment != null)
				obj.writeString(4, comment);
			connection.send(7, obj.toByteArray());
		}
	}

	public final void dispatchCities(City[] result) {
		li callback = (li) unregisterOperation(citiesListenerClass == null ? 
				(citiesListenerClass = li.class) : citiesListenerClass);
		if (callback != null)
			callback.onCities(result);
	}

	public static boolean sameCountry(Country country, Country other) {
		if (other != country) {
			if (other == null || country == null || !ObjectUtil.areEqual(other.code, country.code))
				return false;
		}
		return true;
	}

	private static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}

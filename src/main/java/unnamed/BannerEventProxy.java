/*
 * Singleton service that sends location queries (the country list, the user's country, regions and
 * cities) over a LocationChannel and hands each reply to the listener waiting for that kind of
 * query. Each static request method registers its callback under its listener interface's class.
 * It encodes and sends a field-numbered message only if that registration succeeds. The matching
 * dispatch method takes the pending callback back out under the same class key and gives it the
 * result. The request and dispatch sides share the class keys, which are cached lazily in static
 * fields.
 */
package unnamed;

public final class BannerEventProxy extends ActivatableService {
	
	private static BannerEventProxy instance;
	
	/**
	 * Shared DefaultCountryListener, whose onCountry stores any non-null country it receives in
	 * UserProperties.
	 */
	public static CountryListener defaultHandler = new DefaultCountryListener();

	private BannerEventProxy() {
		super(10, false);
	}
	
	/**
	 * Created on the first call, and every later call returns that same object, so requests and
	 * dispatches share one connection and one set of pending operations.
	 */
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

	/**
	 * Class keys are filled on first use. Each request and its matching dispatch name the same
	 * interface, so a reply reaches only the callback registered for that query type.
	 */
	private static Class countriesListenerClass, countryListenerClass, regionsListenerClass, citiesListenerClass;

	public static void requestCountries(CountriesListener callback) {
		// Nothing is sent when registration returns false, so a rejected request causes no network
		// traffic.
		if (getInstance().registerOperationWithProgress(countriesListenerClass == null ? 
				(countriesListenerClass = CountriesListener.class) :
					countriesListenerClass, callback, true)) {
			
			LocationChannel connection = (LocationChannel) getInstance().connection;
			
			String comment = UserProperties.getLocale();
			
			ProtoWriter obj = ProtoWriter.newInstance();
			// The locale is optional. When it is null, field 1 is left out and the message may be
			// empty.
			if (comment != null)
				obj.writeString(1, comment);
			connection.send(3, obj.toByteArray());	
		}
	}

	public final void dispatchCountries(Country[] result) {
		// Gets the callback registered under this key, or null if none is pending; in that case
		// the result is dropped without error.
		CountriesListener callback = (CountriesListener) unregisterOperation(countriesListenerClass == null ? 
				(countriesListenerClass = CountriesListener.class) : countriesListenerClass);
		if (callback != null)
			callback.onCountries(result);
	}

	public static void requestCountry(CountryListener callback) {
		// Unlike the other three requests, this one registers with registerOperationQuiet and
		// passes no boolean flag.
		if (getInstance().registerOperationQuiet(countryListenerClass == null ? 
				(countryListenerClass = CountryListener.class) :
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
		CountryListener callback = (CountryListener) unregisterOperation(countryListenerClass == null ? 
				(countryListenerClass = CountryListener.class) : countryListenerClass);
		if (callback != null)
			callback.onCountry(result);
	}

	public static void requestRegions(RegionsListener callback) {
		if (getInstance().registerOperationWithProgress(regionsListenerClass == null ? 
				(regionsListenerClass = RegionsListener.class) :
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
		RegionsListener callback = (RegionsListener) unregisterOperation(regionsListenerClass == null ? 
				(regionsListenerClass = RegionsListener.class) : regionsListenerClass);
		if (callback != null)
			callback.onRegions(result);
	}

	/**
	 * The two strings go into fields 1 and 2 only when non-null, a fixed count of 25 goes into
	 * field 3, and the locale moves to field 4 here instead of field 1.
	 */
	public static void requestCities(String first, String second, CitiesListener callback) {
		if (getInstance().registerOperationWithProgress(citiesListenerClass == null ? 
				(citiesListenerClass = CitiesListener.class) :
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
		CitiesListener callback = (CitiesListener) unregisterOperation(citiesListenerClass == null ? 
				(citiesListenerClass = CitiesListener.class) : citiesListenerClass);
		if (callback != null)
			callback.onCities(result);
	}

	/**
	 * Identical references, including two nulls, count as the same; otherwise both must be
	 * non-null with equal codes. For example, sameCountry(null, null) is true, sameCountry(c,
	 * null) is false, and two distinct objects with equal codes are true.
	 */
	public static boolean sameCountry(Country country, Country other) {
		if (other != country) {
			if (other == null || country == null || !ObjectUtil.areEqual(other.code, country.code))
				return false;
		}
		return true;
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
	 * need no try block.
	 */
	private static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}

/*
 * Keeps typed settings in named, versioned record stores, with an in-memory cache in front of
 * reads and a queue of write tasks in front of writes. Getters look in the cache first, then call
 * readOrWriteValue, which opens the store under a per-store lock, reads by the runtime type of the
 * default, and usually caches the result. The typed setters never open a store: they go through
 * enqueueWrite, which can update the cache and then appends a WriteTask to pendingWrites and wakes
 * writerThread. A second family works through shared PropertyStore objects and keeps lists as
 * numbered entries plus a count entry.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class SettingsStore
{
	public static final String SETTINGS_STORE_NAME = "base_settings" + 14;
	private static String MESSAGES_STORE_NAME = "messages" + 14;
	/**
	 * Keyed by the store name joined directly to the setting key, so store "s" and key "port" give
	 * "sport". Values are the boxed objects, which is why the getters cast what they find.
	 */
	private static Hashtable cache = new Hashtable();
	/**
	 * One lock object per store name, created on first use by getLock.
	 */
	private static Hashtable storeLocks = new Hashtable();

	/**
	 * PropertyStore instances keyed by store name plus version, so repeated calls for the same
	 * pair get the same instance.
	 */
	private static Hashtable storeCache = new Hashtable();

	/**
	 * Queue of WriteTask objects, appended only while holding writerThread's monitor; it is null
	 * until init runs.
	 */
	static Vector/*<WriteTask>*/pendingWrites;
	private static WriterThread writerThread;

	/**
	 * Must run before any setter, cachePut or stop, because those synchronize on writerThread and
	 * synchronizing on a null reference throws NullPointerException. Priority 1 is
	 * Thread.MIN_PRIORITY.
	 */
	public static void init()
	{
		pendingWrites = new Vector();
		writerThread = new WriterThread();
		writerThread.start();
		writerThread.setPriority(1);
	}

	/**
	 * The flag is cleared and notifyAll is called under the same monitor, so any thread waiting on
	 * writerThread wakes after the flag has changed.
	 */
	public static void stop()
	{
		synchronized (writerThread)
		{
			writerThread.running = false;
			writerThread.notifyAll();
		}
	}

	/**
	 * When keepCached is true, the cache is updated before the task is queued, so a getter called
	 * right after sees the new value even before the store is written. When it is false, any
	 * earlier cached entry for the key is left unchanged.
	 */
	private static void enqueueWrite(final String storeName, final String version, final String key, final Object value, final boolean keepCached)
	{
		synchronized (writerThread)
		{
			if (keepCached)
				cachePut(storeName, key, value);

			final WriteTask task = new WriteTask();
			task.storeName = storeName;
			task.version = version;
			task.key = key;
			task.value = value;

			SettingsStore.pendingWrites.addElement(task);
			writerThread.notifyAll();
		}
	}

	/**
	 * Runs under storeLocks so that two threads asking for the same new name cannot each create a
	 * different lock.
	 */
	private static Object getLock(final String storeName)
	{
		synchronized (storeLocks)
		{
			Object res = storeLocks.get(storeName);

			if (res == null)
			{
				res = new Object();
				storeLocks.put(storeName, res);
			}

			return res;
		}
	}

	private static RecordSettings openStore(final String storeName, final String version)
	{
		// The lock is reentrant, so calls from readOrWriteValue and deleteOrWriteRms, which
		// already hold it, do not block here.
		synchronized (getLock(storeName))
		{
			return WindowDescriptor.newDialogListener(storeName, version);
		}
	}

	public static void setInt(final String storeName, final String version, final String key, final int value)
	{
		enqueueWrite(storeName, version, key, new Integer(value), true);
	}

	/**
	 * A cached value is parsed through toString, so a cached Integer 42 or a cached String "42"
	 * both return 42. Any exception, including a failed cast from the store read, is logged and
	 * defaultValue is returned.
	 */
	public static int getInt(final String storeName, final String version, final String key, final int defaultValue)
	{
		Integer v = null;

		try
		{
			final Object cached = cache.get(storeName + key);

			if (cached != null)
				return Integer.parseInt(cached.toString());

			v = (Integer) readOrWriteValue(storeName, version, key, new Integer(defaultValue));
			cachePut(storeName, key, v);
		}
		catch (final Exception e)
		{
			AppShell.getLogger().d("Error while load Long parameter: " + key);
		}
		// v is still null when an exception was thrown before it was assigned.
		if (v == null)
			return defaultValue;
		return v.intValue();
	}

	private static void cachePut(final String storeName, final String key, final Object v)
	{
		synchronized (writerThread)
		{
			cache.put(storeName + key, v);
		}
	}

	public static long getLong(final String storeName, final String version, final String key, final long defaultVal)
	{
		Long v = null;

		try
		{
			final Object cached = cache.get(storeName + key);

			if (cached != null)
				return Long.parseLong(cached.toString());

			v = (Long) readOrWriteValue(storeName, version, key, new Long(defaultVal));
			cachePut(storeName, key, v);
		}
		catch (final Exception e)
		{
			AppShell.getLogger().d("Error while load Long parameter: " + key);
		}

		if (v == null)
			return defaultVal;

		return v.longValue();
	}

	private static void putStringValue(final String storeName, final String version, final String key, final String v, final boolean keepCached)
	{
		enqueueWrite(storeName, version, key, v, keepCached);
	}

	/**
	 * A null default is replaced by "" because readOrWriteValue picks its branch with instanceof,
	 * and null matches no branch, which would throw IllegalArgumentException.
	 */
	public static String getString(final String storeName, final String version, final String key, final String defaultValue)
	{
		final String res = (String) cache.get(storeName + key);

		if (res != null)
			return res;

		final String toRet = (String) readOrWriteValue(storeName, version, key, defaultValue == null ? "" : defaultValue);
		cachePut(storeName, key, toRet);
		return toRet;
	}

	public static void setBoolean(
			final String storeName,
			final String version,
			final String key,
			final boolean value,
			final boolean keepCached)
	{
		enqueueWrite(storeName, version, key, value ? Boolean.TRUE : Boolean.FALSE, keepCached);
	}

	/**
	 * With keepCached false, nothing is cached on a miss, so every call reads the store again.
	 */
	public static boolean getBoolean(final String storeName, final String version, final String key, final boolean defaultValue, final boolean keepCached)
	{
		if (cache.containsKey(storeName + key))
		{
			final Boolean res = (Boolean) cache.get(storeName + key);

			if (res != null)
				return res.booleanValue();
		}

		final Boolean res = (Boolean) readOrWriteValue(storeName, version, key, defaultValue ? Boolean.TRUE : Boolean.FALSE);

		if (keepCached)
			cachePut(storeName, key, res);

		return res.booleanValue();
	}

	/**
	 * The empty array as default sends readOrWriteValue to its byte[] branch; the result is cached
	 * only when it is non-null.
	 */
	public static byte[] getBytes(final String storeName, final String version, final String key)
	{
		if (cache.containsKey(storeName + key))
		{
			final byte[] res = (byte[]) cache.get(storeName + key);
			return res;
		}

		final byte[] data = (byte[]) readOrWriteValue(storeName, version, key, new byte[0]);

		if (data != null)
			cachePut(storeName, key, data);

		return data;
	}

	public static void setBytes(final String storeName, final String version, final String key, final byte[] v)
	{
		enqueueWrite(storeName, version, key, v, true);
	}

	/**
	 * The monitor is held for the whole loop, and enqueueWrite re-enters it, so all entries are
	 * queued one after another with no other write interleaved.
	 */
	public static void setAll(final String storeName, final String version, final Hashtable props, final boolean keepCached)
	{
		if (props == null || props.size() == 0)
			return;

		synchronized (writerThread)
		{
			final Enumeration keys = props.keys();
			while (keys.hasMoreElements())
			{
				final String key = (String) keys.nextElement();
				enqueueWrite(storeName, version, key, props.get(key), keepCached);
			}
		}
	}

	/**
	 * The result has exactly the keys of defaultProperties, and each default's type decides how
	 * its key is read; every miss is read from the store and then cached.
	 */
	public static Hashtable getAll(final String storeName, final String version, final Hashtable defaultProperties)
	{
		if (defaultProperties == null || defaultProperties.size() == 0)
			return new Hashtable();

		final Hashtable props = new Hashtable(defaultProperties.size());
		final Enumeration keys = defaultProperties.keys();

		while (keys.hasMoreElements())
		{
			final String key = (String) keys.nextElement();

			if (cache.containsKey(storeName + key))
				props.put(key, cache.get(storeName + key));
			else
			{
				final Object value = readOrWriteValue(storeName, version, key, defaultProperties.get(key));
				props.put(key, value);
				cachePut(storeName, key, value);
			}
		}

		return props;
	}

	/**
	 * Returns the live table, not a copy, so changes made by callers affect every getter.
	 */
	public static Hashtable getCache()
	{
		return cache;
	}

	public static Object readValue(final String storeName, final String version, final String key, final Object defaultValue)
	{
		return readOrWriteValue(storeName, version, key, defaultValue);
	}

	public static void putCache(final String storeName, final String key, final Object v)
	{
		cachePut(storeName, key, v);
	}

	public static void writeValueNoCache(final String storeName, final String version, final String key, final Object v)
	{
		enqueueWrite(storeName, version, key, v, false);
	}

	public static void setLocaleName(final String name)
	{
		putStringValue(SETTINGS_STORE_NAME, "1.0.0", "localeName", name, false);
	}

	public static String getLocaleName()
	{
		// Localizer.detectLocale() is used only when no locale name has been stored.
		return getString(SETTINGS_STORE_NAME, "1.0.0", "localeName", Localizer.detectLocale());
	}

	public static boolean isLocaleSelected()
	{
		return getBoolean(SETTINGS_STORE_NAME, "1.0.0", "localeIsSelected", false, true);
	}

	public static void markLocaleSelected()
	{
		setBoolean(SETTINGS_STORE_NAME, "1.0.0", "localeIsSelected", true, true);
	}

	public static void setLocalPlayerName(final String name)
	{
		putStringValue(SETTINGS_STORE_NAME, "1.0.0", "locplname", name, true);
	}

	public static String getLocalPlayerName()
	{
		return getString(SETTINGS_STORE_NAME, "1.0.0", "locplname", AppConfig.playerLabel);
	}

	public static void setLogin(final String login)
	{
		putStringValue(SETTINGS_STORE_NAME, "1.0.0", "login", login, true);
	}

	public static void setShowProfileAfterLogin(final boolean f)
	{
		setBoolean(SETTINGS_STORE_NAME, "1.0.0", "showProfileAfterLogin", f, false);
	}

	public static boolean isShowProfileAfterLogin()
	{
		return getBoolean(SETTINGS_STORE_NAME, "1.0.0", "showProfileAfterLogin", false, false);
	}

	public static String getLogin()
	{
		return getString(SETTINGS_STORE_NAME, "1.0.0", "login", "");
	}

	public static void setPassword(final String password)
	{
		putStringValue(SETTINGS_STORE_NAME, "1.0.0", "password", password, true);
	}

	public static void setRegistrationPassword(final String password)
	{
		putStringValue(SETTINGS_STORE_NAME, "1.0.0", "registrationpassword", password, true);
	}

	public static String getRegistrationPassword()
	{
		return getString(SETTINGS_STORE_NAME, "1.0.0", "registrationpassword", "");
	}

	public static String getPassword()
	{
		return getString(SETTINGS_STORE_NAME, "1.0.0", "password", "");
	}

	public static void setServer(final String server)
	{
		putStringValue(SETTINGS_STORE_NAME, "1.0.0", "server", server, true);
	}

	public static String getServer()
	{
		return getString(SETTINGS_STORE_NAME, "1.0.0", "server", "gameserver.example");
	}

	public static void setPort(final String port)
	{
		putStringValue(SETTINGS_STORE_NAME, "1.0.0", "port", port, true);
	}

	public static String getPort()
	{
		return getString(SETTINGS_STORE_NAME, "1.0.0", "port", "7760");
	}

	public static boolean isLight()
	{
		return getBoolean(SETTINGS_STORE_NAME, "1.0.0", "light", false, true);
	}

	public static String getUpdateVersion()
	{
		return getString(SETTINGS_STORE_NAME, "1.0.0", "updateVersion", "");
	}

	public static void setUpdateVersion(final String v)
	{
		putStringValue(SETTINGS_STORE_NAME, "1.0.0", "updateVersion", v, true);
	}

	public static String getUpdateURL()
	{
		return getString(SETTINGS_STORE_NAME, "1.0.0", "updateURL", "");
	}

	public static void setUpdateURL(final String v)
	{
		putStringValue(SETTINGS_STORE_NAME, "1.0.0", "updateURL", v, true);
	}

	/**
	 * The runtime type of defaultValue picks the typed accessor. For example, new Integer(5) leads
	 * to s.getInt(key, 5), and the int is boxed again.
	 */
	private static Object readOrWriteValue(final String storeName, final String version, final String key, final Object defaultValue)
	{
		synchronized (getLock(storeName))
		{
			final RecordSettings s = openStore(storeName, version);
			final Object res;

			if (defaultValue instanceof Boolean)
				res = s.getBoolean(key, ((Boolean) defaultValue).booleanValue()) ? Boolean.TRUE : Boolean.FALSE;
			else if (defaultValue instanceof Integer)
				res = new Integer(s.getInt(key, ((Integer) defaultValue).intValue()));
			else if (defaultValue instanceof Long)
				res = new Long(s.getLong(key, ((Long) defaultValue).longValue()));
			else if (defaultValue instanceof String)
				res = s.getString(key, (String) defaultValue);
			else if (defaultValue instanceof byte[])
				res = s.getBytes(key, (byte[]) defaultValue);
			else if (defaultValue instanceof Byte)
				res = new Byte(s.getByte(key, ((Byte) defaultValue).byteValue()));
			else
				throw new IllegalArgumentException("Unsupported value's type");

			s.close();
			return res;
		}
	}

	/**
	 * key and value both null resets the whole store. A non-null key with a null value removes
	 * that key. Otherwise the value's type picks the typed setter, and a value of any other type
	 * writes nothing.
	 */
	static void deleteOrWriteRms(final String storeName, final String version, final String key, final Object value)
	{
		synchronized (getLock(storeName))
		{
			final RecordSettings s = openStore(storeName, version);
			if (key == null && value == null)
			{
				s.reset();
				s.close();
			}
			else if (value instanceof Boolean)
				s.setBoolean(key, ((Boolean) value).booleanValue());
			else if (value instanceof Integer)
				s.setInt(key, ((Integer) value).intValue());
			else if (value instanceof Long)
				s.setLong(key, ((Long) value).longValue());
			else if (value instanceof String)
				s.setString(key, (String) value);
			else if (value instanceof byte[])
				s.setBytes(key, (byte[]) value);
			else if (value instanceof Byte)
				s.setByte(key, ((Byte) value).byteValue());
			else if (key != null && value == null)
				s.remove(key);

			s.close();
		}
	}

	private static PropertyStore getRmsStore(final String storeName, final String version)
	{
		// Creation runs under the lock returned by FrameManager.getLock(), so two threads cannot
		// create two instances for the same name and version.
		synchronized (FrameManager.getLock())
		{
			final String key = storeName + version;
			PropertyStore cachedRmsStore = (PropertyStore) storeCache.get(key);
			if (cachedRmsStore == null)
			{
				cachedRmsStore = new PropertyStore(storeName, version);
				storeCache.put(key, cachedRmsStore);
			}
			return cachedRmsStore;
		}
	}

	public static PropertyStore getSettingsStore()
	{
		return getRmsStore(SETTINGS_STORE_NAME, "1.0.0");
	}

	public static PropertyStore getMessagesStore()
	{
		return getRmsStore(MESSAGES_STORE_NAME, "1.0.0");
	}

	/**
	 * The count is read from the entry named rmsName plus "Num". With "msg" and a count of 3, keys
	 * msg0, msg1 and msg2 are seeded with typeStub, passed to restoreTable, and then read back
	 * from props in index order.
	 */
	public static Vector loadListFromRms(final PropertyStore store, final String rmsName, final Object typeStub)
	{
		final Hashtable props = new Hashtable();
		final int size = ((Integer) store.restoreProperty(rmsName + "Num", new Integer(0))).intValue();
		final Vector result = new Vector(size);

		if (size > 0)
		{
			for (int i = 0; i < size; i++)
			{
				props.put(rmsName + i, typeStub);
			}
			store.restoreTable(props);

			for (int i = 0; i < size; i++)
			{
				final Object value = props.get(rmsName + i);

				// Skips the "" placeholders that saveListToRms and clearListInRms write into slots
				// that are no longer used.
				if (value instanceof String && ((String) value).length() == 0)
				{
					System.out.println("[RmsStore] empty string value, skipping (" + rmsName + ")");
				}
				else
				{
					result.addElement(value);
				}
			}
		}

		return result;
	}

	/**
	 * New entries are numbered from the existing count. With 2 existing entries and two new
	 * values, the code writes msg2 and msg3 and sets the count to 4, all in one saveTable call.
	 */
	private static void appendListToRms(final PropertyStore store, final String rmsName, final Vector values)
	{
		final int existing = ((Integer) store.restoreProperty(rmsName + "Num", new Integer(0))).intValue();
		final Hashtable props = new Hashtable();

		for (int i = 0; i < values.size(); i++)
		{
			final String name = rmsName + (existing + i);
			props.put(name, values.elementAt(i));
		}

		props.put(rmsName + "Num", new Integer(existing + values.size()));
		store.saveTable(props);
	}

	public static void appendToRms(final PropertyStore store, final String prefix, final Object value)
	{
		final Vector values = new Vector(1);
		values.addElement(value);
		appendListToRms(store, prefix, values);
	}

	/**
	 * Slots past the new size are blanked to "" instead of removed. With 5 existing entries and 2
	 * new values, msg2 to msg4 become "" and the count becomes 2.
	 */
	public static void saveListToRms(final PropertyStore store, final String rmsName, final Vector values)
	{
		final int existing = ((Integer) store.restoreProperty(rmsName + "Num", new Integer(0))).intValue();
		final Hashtable props = new Hashtable();

		for (int i = values.size(); i < existing; i++)
			props.put(rmsName + i, "");

		for (int i = 0; i < values.size(); i++)
			props.put(rmsName + i, values.elementAt(i));

		props.put(rmsName + "Num", new Integer(values.size()));
		store.saveTable(props);
	}

	/**
	 * Sets the count to 0 and blanks every old slot in a single saveTable call.
	 */
	public static void clearListInRms(final PropertyStore store, final String rmsName)
	{
		final int existing = ((Integer) store.restoreProperty(rmsName + "Num", new Integer(0))).intValue();
		final Hashtable props = new Hashtable();

		props.put(rmsName + "Num", new Integer(0));

		for (int i = 0; i < existing; i++)
			props.put(rmsName + i, "");

		store.saveTable(props);
	}

	//agreement part		
	public static boolean isAgreementAccepted()
	{
		// This flag and the ones below are stored through the PropertyStore family and bypass the
		// cache and the write queue.
		return ((Boolean) getSettingsStore().restoreProperty("agreement", Boolean.FALSE)).booleanValue();
	}

	public static void setAgreementAccepted()
	{
		getSettingsStore().saveProperty("agreement", Boolean.TRUE);
	}

	//inviter part
	public static void setInviterNick(final String nick)
	{
		getSettingsStore().saveProperty("inviternick", nick == null ? "" : nick);
	}

	public static String getInviterNick()
	{
		return (String) getSettingsStore().restoreProperty("inviternick", "");
	}

	//first run greetings
	public static boolean isFirstLaunchGreetingsShown()
	{
		return ((Boolean) getSettingsStore().restoreProperty("isFirstLaunchGreetingsShown", Boolean.FALSE)).booleanValue();
	}

	public static void setFirstLaunchGreetingsShown()
	{
		getSettingsStore().saveProperty("isFirstLaunchGreetingsShown", Boolean.TRUE);
	}
}

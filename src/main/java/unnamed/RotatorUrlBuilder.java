/*
 * Builds the plus1 rotator request URL and keeps the identifiers it carries. toString assembles
 * the site, page id, client session and user agent. The page id is generated once per run and
 * shared by all instances. The client session is read from a record store, or generated and saved
 * when none is stored, so it persists across runs.
 */
package unnamed;

import java.util.Random;

import javax.microedition.rms.RecordStore;

public final class RotatorUrlBuilder {
	private final char[] hexDigits = new char[] {
		0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 
		0x39, 0x61, 0x62, 0x63, 0x64, 0x65, 0x66 //0123456789abcdef	
	};

	private int siteId;
	private String clientSession = "";

	/**
	 * Until this is called, siteId stays 0 in the URL.
	 */
	public final RotatorUrlBuilder useSiteId() {
		siteId = 4121;
		return this;
	}

	/**
	 * Has side effects: the first call fixes pageId and may read or write the record store.
	 */
	public final String toString() {
		StringBuffer result = new StringBuffer()
		.append("http://ro.plus1.wapstart.ru/?area=application")
		.append("&site=")
		.append(siteId)
		.append("&pageId=");
		if (pageId.length() == 0)
			pageId = generateSession();
		result.append(pageId)
		.append("&clientSession=");
		if (clientSession.length() <= 0) {
			clientSession = loadStoredSession();
			if (clientSession.length() == 0) {
				clientSession = generateSession();
				storeSession(clientSession);
			}
		}
		return result
		.append(ObjectUtil.urlEncode(clientSession))
		.append("&userAgent=")
		.append(ObjectUtil.urlEncode(getUserAgent()))
		.toString();
	}

	public static String getUserAgent() {
		return AppShell.getPlatformName();
	}

	/**
	 * Builds a 40-character string of random characters drawn from hexDigits.
	 */
	private String generateSession() {
		String hash = "";
		Random rnd = new Random();
		while (hash.length() < 40) {
			hash = hash + hexDigits[rnd.nextInt(hexDigits.length)];
		}
		return hash;
	}

	/**
	 * Opens or creates the store and reads record 1; any failure, such as an empty store, yields
	 * an empty string, so toString generates a new session.
	 */
	private static String loadStoredSession() {
	 	final String STATE_RECORD = "plus1SessionStorage";
		final int KEY = 1;
		String result = "";
		try {
			RecordStore t = RecordStore.openRecordStore(STATE_RECORD, true);
			byte[] r = t.getRecord(KEY);
			result = new String(r, 0, r.length);
			t.closeRecordStore();
		} catch (Exception e) {
		}
		return result;
	}
	
	private static void storeSession(String session) {
	 	final String STATE_RECORD = "plus1SessionStorage";
	 	final int KEY = 42;
		try {
			RecordStore t = RecordStore.openRecordStore(STATE_RECORD, true);
			t.addRecord(session.getBytes(), 0, session.getBytes().length);
			t.closeRecordStore();
		} catch (Exception e) {
			//do nothing
		}
	}
	
	private static String pageId = "";

}

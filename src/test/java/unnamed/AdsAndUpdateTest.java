package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import server.AdServer;

/**
 * The update check (service 7) and the ads (service 12 and the rotator over HTTP) through NetworkManager,
 * UpdateManager, AdsService and Plus1BannerSystem against the server stand-in and its rotator on loopback ports.
 */
public class AdsAndUpdateTest extends StandInTest {

	private HttpServer rotator;

	private class Recorder extends StandInTest.Recorder implements UpdateCheckListener {
		public void onUpToDateChecked(boolean upToDate) { add("up to date " + upToDate); }
	}

	@Before
	public void connectWithRotator() throws Exception {
		// the emulator is started with these, so the rotator's fixed address reaches the stand-in
		rotator = AdServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + rotator.getAddress().getPort());
		// The version the server offers, which the update test expects to see stored.
		System.setProperty("update.version", "1.0.1");
		FrameManager.initialize(null, null, null, AppShell.logger, SettingsStore.getSettingsStore(), null);
		UpdateManager.getInstance().init();
		new Plus1BannerSystem(new RotatorUrlBuilder().useSiteId());
		AdsService.getInstance().init();
		Recorder client = new Recorder();
		connect(client);
		assertEquals("services", listServices(client));
	}

	@After
	public void disconnect() throws Exception {
		AdsService.stop();
		rotator.stop(0);
		// Cleared so later tests do not inherit the proxy or the offered version.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("update.version");
	}

	@Test
	public void newerVersionOfTheServerIsStoredForTheUpdateItem() throws Exception {
		Recorder client = new Recorder();
		assertTrue(UpdateManager.getInstance().isActive());
		// the request ClientConnectionManager sends at connect
		assertTrue(UpdateManager.getInstance().registerOperationQuiet(UpdateCheckListener.class, client));
		UpdateStub stub = (UpdateStub) UpdateManager.getInstance().connection;
		ProtoWriter request = ProtoWriter.newInstance();
		request.writeString(1, AppConfig.marketAppId);
		request.writeString(2, "1.0.0");
		ProtoWriter envelope = ProtoWriter.newInstance();
		envelope.writeByteArray(1, request.toByteArray());
		// Sends the check request as the envelope the server expects: field 1 holds the encoded
		// request with the app id and version 1.0.0.
		stub.channel.send(stub, envelope.toByteArray());
		assertEquals("up to date true", nextEvent());
		assertEquals("1.0.1", SettingsStore.getUpdateVersion());
		assertTrue(SettingsStore.getUpdateURL().endsWith("-1.0.1.jad"));
		// MainMenuScreen2 shows "Update" when the stored version is newer than the MIDlet's
		assertTrue(AppUtils.compareVersions("1.0.0", SettingsStore.getUpdateVersion()) > 0);
	}

	@Test
	public void adsRunWhileShownAndStopWhenTheSettingTurnsThemOff() throws Exception {
		// The assertion messages tie this value to "Show advertising" ticked and FALSE to
		// unticked.
		SettingsStore.getSettingsStore().saveProperty("advdisabled", Boolean.TRUE);
		SettingsStore.setLogin("");
		SettingsStore.setPassword("");
		Recorder client = new Recorder();
		logIn(client, "", "");
		assertEquals("login accepted", nextEvent());
		// 12/1 goes out once logged in; the reply names "plus1", which AppShell registers
		for (int i = 0; i < 50 && !AdsService.getInstance().isActive(); i++) {
			Thread.sleep(100);
		}
		assertTrue("ads active with \"Show advertising\" ticked", AdsService.getInstance().isActive());

		Plus1BannerSystem rotatorClient = new Plus1BannerSystem(new RotatorUrlBuilder().useSiteId());
		Banner banner = Plus1BannerSystem.parseBanner(rotatorClient.getRotatorResponse());
		assertTrue(banner.title.length() > 0 && banner.content.length() > 0);
		assertTrue(banner.link, banner.link.startsWith("http://ro.plus1.wapstart.ru/click?banner="));
		assertTrue(banner.link, banner.link.endsWith("&site=4121"));

		SettingsStore.getSettingsStore().saveProperty("advdisabled", Boolean.FALSE);
		AdsService.refreshAds();
		// refreshAds must stop the service straight away, since no wait comes before this check.
		assertFalse("no ads once \"Show advertising\" is unticked", AdsService.getInstance().isActive());
	}
}

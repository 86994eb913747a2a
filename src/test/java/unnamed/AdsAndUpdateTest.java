package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import server.AdServer;
import server.StubServer;

/**
 * The update check (service 7) and the ads (service 12 and the rotator over HTTP) through NetworkManager,
 * UpdateManager, AdsService and Plus1BannerSystem against the server stand-in and its rotator on loopback ports.
 */
public class AdsAndUpdateTest {

	private ServerSocket listener;
	private HttpServer rotator;
	private final Vector events = new Vector();

	private class Recorder implements ConnectCallback, ServiceListener, LoginListener, bj {
		public void onConnectionOpened() { add("opened"); }
		public void onConnectFailed(int errorCode) { add("failed " + errorCode); }
		public void onServicesReceived(int[] serviceIds) { add("services"); }
		public void onServiceAvailable(int serviceId) { }
		public void onServiceUnavailable(int serviceId) { }
		public void onOperationAccepted(Class operation) { }
		public void onOperationDropped(Class operation, boolean serviceLost) { add("dropped " + operation); }
		public void onLoginSuccess() { add("login accepted"); }
		public void onLoginFailed(boolean blocked) { add("login refused"); }
		public void onUpToDateChecked(boolean upToDate) { add("up to date " + upToDate); }
	}

	private void add(String event) {
		synchronized (events) {
			events.addElement(event);
			events.notifyAll();
		}
	}

	private String nextEvent() throws InterruptedException {
		synchronized (events) {
			long end = System.currentTimeMillis() + 5000;
			while (events.isEmpty() && System.currentTimeMillis() < end) {
				events.wait(end - System.currentTimeMillis());
			}
			assertFalse("no callback within 5 s", events.isEmpty());
			String event = (String) events.elementAt(0);
			events.removeElementAt(0);
			return event;
		}
	}

	@Before
	public void connect() throws Exception {
		listener = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		new Thread() {
			public void run() {
				try {
					new StubServer().serve(listener);
				} catch (Exception closed) {
				}
			}
		}.start();
		// the emulator is started with these, so the rotator's fixed address reaches the stand-in
		rotator = AdServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + rotator.getAddress().getPort());
		System.setProperty("update.version", "1.0.1");
		AppShell.logger = new LogEntry();
		SettingsStore.init();
		FrameManager.initialize(null, null, null, AppShell.logger, SettingsStore.getSettingsStore(), null);
		SettingsStore.setServer("127.0.0.1");
		SettingsStore.setPort("" + listener.getLocalPort());
		AuthenticateManager.getInstance().init();
		UpdateManager.getInstance().init();
		new Plus1BannerSystem(new RotatorUrlBuilder().useSiteId());
		AdsService.getInstance().init();
		Recorder client = new Recorder();
		NetworkManager.connect(client);
		assertEquals("opened", nextEvent());
		NetworkManager.addServiceListener(client);
		NetworkManager.requestAvailableServices();
		assertEquals("services", nextEvent());
	}

	@After
	public void disconnect() throws Exception {
		AdsService.stop();
		NetworkManager.disconnect(false);
		SettingsStore.stop();
		listener.close();
		rotator.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("update.version");
	}

	@Test
	public void newerVersionOfTheServerIsStoredForTheUpdateItem() throws Exception {
		Recorder client = new Recorder();
		assertTrue(UpdateManager.getInstance().isActive());
		// the request ClientConnectionManager sends at connect
		assertTrue(UpdateManager.getInstance().registerOperationQuiet(bj.class, client));
		UpdateStub stub = (UpdateStub) UpdateManager.getInstance().connection;
		ProtoWriter request = ProtoWriter.newInstance();
		request.writeString(1, AppConfig.marketAppId);
		request.writeString(2, "1.0.0");
		ProtoWriter envelope = ProtoWriter.newInstance();
		envelope.writeByteArray(1, request.toByteArray());
		stub.channel.send(stub, envelope.toByteArray());
		assertEquals("up to date true", nextEvent());
		assertEquals("1.0.1", SettingsStore.getUpdateVersion());
		assertTrue(SettingsStore.getUpdateURL().endsWith("-1.0.1.jad"));
		// MainMenuScreen2 shows "Update" when the stored version is newer than the MIDlet's
		assertTrue(AppUtils.compareVersions("1.0.0", SettingsStore.getUpdateVersion()) > 0);
	}

	@Test
	public void adsRunWhileShownAndStopWhenTheSettingTurnsThemOff() throws Exception {
		SettingsStore.getSettingsStore().saveProperty("advdisabled", Boolean.TRUE);
		SettingsStore.setLogin("");
		SettingsStore.setPassword("");
		ProtoWriter guest = ProtoWriter.newInstance();
		guest.writeString(1, "");
		guest.writeString(2, "");
		Recorder client = new Recorder();
		assertTrue(AuthenticateManager.getInstance().registerOperation(LoginListener.class, client, false, true));
		((AuthCodec) AuthenticateManager.getInstance().connection).send(1, guest.toByteArray());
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
		assertFalse("no ads once \"Show advertising\" is unticked", AdsService.getInstance().isActive());
	}
}

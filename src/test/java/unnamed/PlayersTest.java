package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import server.StubServer;

/**
 * Two users registered on the server stand-in; one of them saves a profile, finds the other by nick and herself by
 * city, and sees both in the top list, through ProfileSync's and TournamentManager's codecs.
 */
public class PlayersTest {

	private ServerSocket listener;
	private PrintStream console;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final Vector events = new Vector();

	private class Recorder implements ConnectCallback, ServiceListener, LoginListener, PasswordCallback, SmsCallback, LifecycleListener,
			ProfileListener, TournamentNamesListener, mj {
		public void onConnectionOpened() { add("opened"); }
		public void onConnectFailed(int errorCode) { add("failed " + errorCode); }
		public void onServicesReceived(int[] serviceIds) { add("services"); }
		public void onServiceAvailable(int serviceId) { }
		public void onServiceUnavailable(int serviceId) { }
		public void onOperationAccepted(Class operation) { }
		public void onOperationDropped(Class operation, boolean serviceLost) { add("dropped " + operation); }
		public void onLoginSuccess() { add("login accepted"); }
		public void onLoginFailed(boolean blocked) { add("login refused"); }
		public void onRegistrationResult(Labeled result) { add("password sent " + result.code); }
		public void onRegistrationResponse(Labeled result) { add("registered " + result.code); }
		public void onTokenReceived(String token) { }
		public void onAuthorizationFailed() { }
		public void onSeatEvent(TournamentInfo p, int found) {
			add("profile " + found + " " + p.code + " " + p.name + " " + p.owner + " " + p.currency + " " + p.level + " owner " + p.isPrivate);
		}
		public void onCount(int saved) { add("saved " + saved); }
		public void onSearchResults(String[] names, MatchInfo[] found) {
			StringBuffer s = new StringBuffer("found");
			for (int i = 0; i < found.length; i++) {
				s.append(' ').append(found[i].title).append(" (").append(found[i].description).append(')');
			}
			add(s.toString());
		}
		public void onTournamentResult(Header2 header, Rating[] ratings) {
			StringBuffer s = new StringBuffer("top " + header.slot);
			for (int i = 0; i < ratings.length; i++) {
				s.append(' ').append(ratings[i].label).append(' ').append(ratings[i].score);
			}
			add(s.toString());
		}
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
			assertTrue("no callback within 5 s", !events.isEmpty());
			String event = (String) events.elementAt(0);
			events.removeElementAt(0);
			return event;
		}
	}

	@Before
	public void startServer() throws Exception {
		console = System.out;
		System.setOut(new PrintStream(printed, true));
		listener = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		new Thread() {
			public void run() {
				try {
					new StubServer().serve(listener);
				} catch (Exception closed) {
				}
			}
		}.start();
		AppShell.logger = new LogEntry();
		SettingsStore.init();
		SettingsStore.setServer("127.0.0.1");
		SettingsStore.setPort("" + listener.getLocalPort());
		AuthenticateManager.getInstance().init();
		RegistrationManager.getInstance().init();
		ProfileSync.getInstance().init();
		TournamentManager.getInstance().init();
	}

	@After
	public void stopServer() throws Exception {
		NetworkManager.disconnect(false);
		SettingsStore.stop();
		listener.close();
		System.setOut(console);
		console.print(printed.toString());
	}

	@Test
	public void userFindsAnotherByNickAndHerselfByCityAndSeesBothInTheTopList() throws Exception {
		Recorder client = new Recorder();
		NetworkManager.connect(client);
		assertEquals("opened", nextEvent());
		NetworkManager.addServiceListener(client);
		NetworkManager.requestAvailableServices();
		assertEquals("services", nextEvent());
		register(client, "+79001112231", "Bob");
		ProtoWriter w = ProtoWriter.newInstance();
		w.writeString(1, "+79001112232");
		w.writeString(2, register(client, "+79001112232", "Alice"));
		request(AuthenticateManager.getInstance(), LoginListener.class, client, 1, w);
		assertEquals("login accepted", nextEvent());

		// the profile as ProfileEditForm saves it: real name, country code, city id, time zone id
		ProtoWriter profile = ProtoWriter.newInstance();
		profile.writeString(2, "Ann");
		profile.writeString(13, "RU");
		profile.writeString(18, "Europe/Moscow");
		profile.writeInt32(19, 2);
		w = ProtoWriter.newInstance();
		w.writeByteArray(1, profile.toByteArray());
		request(ProfileSync.getInstance(), ProfileListener.class, client, 3, w);
		assertEquals("saved 1", nextEvent());
		w = ProtoWriter.newInstance();
		w.writeString(1, "alice");
		request(ProfileSync.getInstance(), LifecycleListener.class, client, 1, w);
		assertEquals("profile 4 Alice Ann Russia Saint Petersburg GMT+3 Moscow owner true", nextEvent());
		w = ProtoWriter.newInstance();
		w.writeString(1, "bob");
		request(ProfileSync.getInstance(), LifecycleListener.class, client, 1, w);
		assertEquals("profile 4 Bob null null null null owner false", nextEvent());

		w = ProtoWriter.newInstance();
		w.writeString(1, "BO");
		w.writeInt32(8, 25);
		request(ProfileSync.getInstance(), TournamentNamesListener.class, client, 5, w);
		assertEquals("found Bob ()", nextEvent());
		w = ProtoWriter.newInstance();
		w.writeString(2, "RU");
		w.writeInt32(8, 25);
		w.writeInt32(9, 2);
		request(ProfileSync.getInstance(), TournamentNamesListener.class, client, 5, w);
		assertEquals("found Alice (Saint Petersburg, Russia)", nextEvent());

		w = ProtoWriter.newInstance();
		w.writeInt32(1, 14);
		w.writeUInt32(3, 1);
		request(TournamentManager.getInstance(), mj.class, client, 1, w);
		assertEquals("top 1 Alice 1000 Bob 1000", nextEvent());
	}

	/** Registers the login with the nick as RegistrationManager does and returns the password the stand-in sent. */
	private String register(Recorder client, String login, String nick) throws Exception {
		ProtoWriter w = ProtoWriter.newInstance();
		w.writeString(1, login);
		request(RegistrationManager.getInstance(), PasswordCallback.class, client, 3, w);
		assertEquals("password sent 1", nextEvent());
		String sms = printed.toString();
		int at = sms.lastIndexOf("Your password: ");
		String password = sms.substring(at + 15, at + 21);
		w = ProtoWriter.newInstance();
		w.writeString(1, login);
		w.writeString(2, nick);
		w.writeString(3, password);
		request(RegistrationManager.getInstance(), SmsCallback.class, client, 5, w);
		assertEquals("registered 1", nextEvent());
		return password;
	}

	/** Registers the listener for the service's reply, without the progress window, and sends the request op through the service's codec. */
	private static void request(ActivatableService service, Class operation, OperationHandler listener, int op, ProtoWriter body) {
		assertTrue(service.registerOperation(operation, listener, false, true));
		if (service.connection instanceof AuthCodec) {
			((AuthCodec) service.connection).send(op, body.toByteArray());
		} else if (service.connection instanceof ProtoCodecB) {
			((ProtoCodecB) service.connection).send(op, body.toByteArray());
		} else if (service.connection instanceof ProtoCodec) {
			((ProtoCodec) service.connection).send(op, body.toByteArray());
		} else {
			((GroupCodec) service.connection).send(op, body.toByteArray());
		}
	}
}

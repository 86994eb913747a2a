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

/** Registration and login through NetworkManager, RegistrationManager and AuthenticateManager against the server stand-in on a loopback port. */
public class LoginTest {

	private ServerSocket listener;
	private PrintStream console;
	/** What the stand-in prints, the SMS with the password among it. */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/** Every callback the client makes, in order. */
	private final Vector events = new Vector();

	/** Plays every role the client calls back: connect callback, service listener and the request listeners. */
	private class Recorder implements ConnectCallback, ServiceListener, LoginListener, PasswordCallback, SmsCallback {
		public void onConnectionOpened() { add("opened"); }
		public void onConnectFailed(int errorCode) { add("failed " + errorCode); }
		public void onServicesReceived(int[] serviceIds) { add("services " + MiscUtil.intsToString(serviceIds)); }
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
	public void registeredUserLogsInWithTheRightPasswordOnly() throws Exception {
		Recorder client = new Recorder();
		NetworkManager.connect(client);
		assertEquals("opened", nextEvent());
		NetworkManager.addServiceListener(client);
		NetworkManager.requestAvailableServices();
		assertTrue(nextEvent().startsWith("services {3, 6, "));
		assertTrue(AuthenticateManager.getInstance().isActive());

		String login = "+79001234567";
		ProtoWriter w = ProtoWriter.newInstance();
		w.writeString(1, login);
		request(RegistrationManager.getInstance(), PasswordCallback.class, client, 3, w);
		assertEquals("password sent 1", nextEvent());
		String sms = printed.toString();
		int at = sms.indexOf("Your password: ");
		assertTrue("the stand-in prints the SMS", at >= 0);
		String password = sms.substring(at + 15, at + 21);
		w = ProtoWriter.newInstance();
		w.writeString(1, login);
		w.writeString(2, "Tester");
		w.writeString(3, password);
		request(RegistrationManager.getInstance(), SmsCallback.class, client, 5, w);
		assertEquals("registered 1", nextEvent());

		SettingsStore.setLogin(login);
		SettingsStore.setPassword(password);
		logIn(client);
		assertEquals("login accepted", nextEvent());
		assertTrue(UserProperties.isAuthenticated());
		assertEquals("Tester", UserProperties.getNick());

		SettingsStore.setPassword(password.equals("000000") ? "111111" : "000000");
		logIn(client);
		assertEquals("login refused", nextEvent());
	}

	/**
	 * Sends op 1 {1: login, 2: password} from the stored credentials as AuthenticateManager.authenticate does, the
	 * listener registered without the progress window (it needs the MIDlet's display).
	 */
	private static void logIn(LoginListener listener) {
		ProtoWriter w = ProtoWriter.newInstance();
		w.writeString(1, SettingsStore.getLogin());
		w.writeString(2, SettingsStore.getPassword());
		request(AuthenticateManager.getInstance(), LoginListener.class, listener, 1, w);
	}

	/** Registers the listener for the service's reply and sends the request op through the service's codec. */
	private static void request(ActivatableService service, Class operation, OperationHandler listener, int op, ProtoWriter body) {
		assertTrue(service.registerOperation(operation, listener, false, true));
		if (service.connection instanceof AuthCodec) {
			((AuthCodec) service.connection).send(op, body.toByteArray());
		} else {
			((ProtoCodecB) service.connection).send(op, body.toByteArray());
		}
	}
}

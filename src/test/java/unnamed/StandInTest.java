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

import server.StubServer;

/**
 * The server stand-in on a loopback port with what it prints captured, the client pointed at it with AuthenticateManager
 * ready, and the callbacks the client makes recorded in order.
 */
public abstract class StandInTest {

	protected ServerSocket listener;
	protected final StubServer server = new StubServer();
	private PrintStream console;
	/** What the stand-in prints, the SMS with the password among it. */
	protected final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/** Every callback the client makes, in order. */
	private final Vector events = new Vector();

	/** Plays the roles every test needs the client to call back: connect callback, service listener, login and registration listeners. */
	protected class Recorder implements ConnectCallback, ServiceListener, LoginListener, PasswordCallback, SmsCallback {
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
	}

	protected void add(String event) {
		synchronized (events) {
			events.addElement(event);
			events.notifyAll();
		}
	}

	protected String nextEvent() throws InterruptedException {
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
					server.serve(listener);
				} catch (Exception closed) {
				}
			}
		}.start();
		AppShell.logger = new LogEntry();
		SettingsStore.init();
		SettingsStore.setServer("127.0.0.1");
		SettingsStore.setPort("" + listener.getLocalPort());
		AuthenticateManager.getInstance().init();
	}

	@After
	public void stopServer() throws Exception {
		NetworkManager.disconnect(false);
		SettingsStore.stop();
		listener.close();
		System.setOut(console);
		console.print(printed.toString());
	}

	/** The boot archive's fonts and images, and FrameManager's settings, as AppShell starts the screen: what a window the client shows needs. */
	protected static void startScreen() {
		OfflineGameTest.loadBootArchive();
		FrameManager.initialize(null, null, null, AppShell.logger, SettingsStore.getSettingsStore(), null);
	}

	/** Opens the connection to the stand-in. */
	protected void connect(Recorder client) throws InterruptedException {
		NetworkManager.connect(client);
		assertEquals("opened", nextEvent());
	}

	/** Asks for the services with the client listening; the event their list gives. */
	protected String listServices(Recorder client) throws InterruptedException {
		NetworkManager.addServiceListener(client);
		NetworkManager.requestAvailableServices();
		return nextEvent();
	}

	/** Registers the login with the nick as RegistrationManager does and returns the password the stand-in sent by SMS. */
	protected String register(Recorder client, String login, String nick) throws InterruptedException {
		ProtoWriter w = ProtoWriter.newInstance();
		w.writeString(1, login);
		request(RegistrationManager.getInstance(), PasswordCallback.class, client, 3, w);
		assertEquals("password sent 1", nextEvent());
		String sms = printed.toString();
		int at = sms.indexOf("Your password: ", sms.indexOf("[SMS to " + login));
		assertTrue("the stand-in prints the SMS", at >= 0);
		String password = sms.substring(at + 15, at + 21);
		w = ProtoWriter.newInstance();
		w.writeString(1, login);
		w.writeString(2, nick);
		w.writeString(3, password);
		request(RegistrationManager.getInstance(), SmsCallback.class, client, 5, w);
		assertEquals("registered 1", nextEvent());
		return password;
	}

	/** Sends op 1 {1: login, 2: password} as AuthenticateManager.authenticate does. */
	protected static void logIn(LoginListener listener, String login, String password) {
		ProtoWriter w = ProtoWriter.newInstance();
		w.writeString(1, login);
		w.writeString(2, password);
		request(AuthenticateManager.getInstance(), LoginListener.class, listener, 1, w);
	}

	/** Registers the listener for the service's reply, without the progress window (it needs the MIDlet's display), and sends the request op. */
	protected static void request(ActivatableService service, Class operation, OperationHandler listener, int op, ProtoWriter body) {
		assertTrue(service.registerOperation(operation, listener, false, true));
		send(service, op, body);
	}

	/** Sends the op through the service's codec. */
	protected static void send(ActivatableService service, int op, ProtoWriter body) {
		if (service.connection instanceof AuthCodec) {
			((AuthCodec) service.connection).send(op, body.toByteArray());
		} else if (service.connection instanceof ProtoCodecB) {
			((ProtoCodecB) service.connection).send(op, body.toByteArray());
		} else if (service.connection instanceof ProtoCodec) {
			((ProtoCodec) service.connection).send(op, body.toByteArray());
		} else if (service.connection instanceof GroupCodec) {
			((GroupCodec) service.connection).send(op, body.toByteArray());
		} else {
			((TournamentProtocolHandler) service.connection).send(op, body.toByteArray());
		}
	}
}

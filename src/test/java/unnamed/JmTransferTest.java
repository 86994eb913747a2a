package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import server.BalanceService;
import server.StubServer;

/**
 * A JM transfer through LobbyMessenger (the requests JmTransferWindow makes) against the server stand-in: refused
 * without JM, then done with a balance a test's call gives, the balances reaching the client through ProfileSync.
 */
public class JmTransferTest {

	private ServerSocket listener;
	private PrintStream console;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final Vector events = new Vector();

	private class Client implements ConnectCallback, LoginListener, PasswordCallback, SmsCallback, lx, ly {
		public void onConnectionOpened() { add("opened"); }
		public void onConnectFailed(int errorCode) { add("failed"); }
		public void onLoginSuccess() { add("login"); }
		public void onLoginFailed(boolean blocked) { add("refused"); }
		public void onRegistrationResult(Labeled result) { add("sent " + result.code); }
		public void onRegistrationResponse(Labeled result) { add("registered " + result.code); }
		public void onTokenReceived(String token) { }
		public void onAuthorizationFailed() { }
		public void onBalance(ResultHeader header, Integer fee) { add("fee " + header.status + " " + fee); }
		public void onLogout(ResultHeader header) { add("transfer " + header.status + " " + header.message); }
		public void onOperationAccepted(Class operation) { }
		public void onOperationDropped(Class operation, boolean serviceLost) { add("dropped " + operation); }
	}

	private void add(String event) {
		synchronized (events) {
			events.addElement(event);
			events.notifyAll();
		}
	}

	private String next() throws InterruptedException {
		synchronized (events) {
			long end = System.currentTimeMillis() + 5000;
			while (events.isEmpty() && System.currentTimeMillis() < end) events.wait(end - System.currentTimeMillis());
			assertTrue("no callback within 5 s", !events.isEmpty());
			String event = (String) events.elementAt(0);
			events.removeElementAt(0);
			return event;
		}
	}

	@After
	public void stop() throws Exception {
		NetworkManager.disconnect(false);
		SettingsStore.stop();
		listener.close();
		System.setOut(console);
		console.print(printed.toString());
	}

	@Test
	public void transferMovesOnlyTheJmTheUserHolds() throws Exception {
		console = System.out;
		System.setOut(new PrintStream(printed, true));
		listener = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		final StubServer server = new StubServer();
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
		RegistrationManager.getInstance().init();
		ProfileSync.getInstance().init();
		LobbyMessenger.getInstance().init();
		Client client = new Client();
		NetworkManager.connect(client);
		assertEquals("opened", next());
		NetworkManager.requestAvailableServices();
		Thread.sleep(500);
		register(client, "+79001112233", "Bob");
		String password = register(client, "+79001112244", "Alice");
		ProtoWriter w = ProtoWriter.newInstance();
		w.writeString(1, "+79001112244");
		w.writeString(2, password);
		assertTrue(AuthenticateManager.getInstance().registerOperation(LoginListener.class, client, false, true));
		((AuthCodec) AuthenticateManager.getInstance().connection).send(1, w.toByteArray());
		assertEquals("login", next());
		Thread.sleep(500);

		LobbyMessenger.sendBalance(client, 100);
		assertEquals("fee 1 5", next());
		LobbyMessenger.sendLogout(client, "Bob", 100);
		assertEquals("transfer 2 Not enough JM: 100 JM and a fee of 5 JM; you have 0 JM", next());

		BalanceService.setJm(server, "Alice", 200);
		for (int i = 0; i < 50 && UserProperties.getTotalJm() != 200; i++) Thread.sleep(100);
		assertEquals(200, UserProperties.getTotalJm());
		LobbyMessenger.sendLogout(client, "Bob", 100);
		assertEquals("transfer 8 100 JM transferred to Bob", next());
		for (int i = 0; i < 50 && UserProperties.getTotalJm() != 95; i++) Thread.sleep(100);
		assertEquals(95, UserProperties.getTotalJm());
		LobbyMessenger.sendLogout(client, "Bob", 100);
		assertEquals("transfer 2 Not enough JM: 100 JM and a fee of 5 JM; you have 95 JM", next());
	}

	/** Registers the login with the nick as RegistrationManager does (password by SMS, then the nick); the password. */
	private String register(Client client, String login, String nick) throws Exception {
		ProtoWriter w = ProtoWriter.newInstance();
		w.writeString(1, login);
		assertTrue(RegistrationManager.getInstance().registerOperation(PasswordCallback.class, client, false, true));
		((ProtoCodecB) RegistrationManager.getInstance().connection).send(3, w.toByteArray());
		assertEquals("sent 1", next());
		String sms = printed.toString();
		int at = sms.indexOf("Your password: ", sms.indexOf("[SMS to " + login));
		String password = sms.substring(at + 15, at + 21);
		w.writeString(2, nick);
		w.writeString(3, password);
		assertTrue(RegistrationManager.getInstance().registerOperation(SmsCallback.class, client, false, true));
		((ProtoCodecB) RegistrationManager.getInstance().connection).send(5, w.toByteArray());
		assertEquals("registered 1", next());
		return password;
	}
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import server.StubServer;

/** Tournament kinds, registration and unregistration through NetworkManager and TournamentService against the server stand-in. */
public class TournamentTest {

	private ServerSocket listener;
	private final Vector events = new Vector();

	/** Connect callback, login listener and the tournament request listeners. */
	private class Recorder implements ConnectCallback, LoginListener, mq, ms {
		public void onConnectionOpened() { add("opened"); }
		public void onConnectFailed(int errorCode) { add("failed " + errorCode); }
		public void onOperationAccepted(Class operation) { }
		public void onOperationDropped(Class operation, boolean serviceLost) { add("dropped " + operation); }
		public void onLoginSuccess() { add("login accepted"); }
		public void onLoginFailed(boolean blocked) { add("login refused"); }
		public void onKinds(Size[] kinds) {
			String text = "kinds";
			for (int i = 0; i < kinds.length; i++) {
				text += " " + kinds[i].width;
			}
			add(text);
		}
		public void onDetail(Ack response) { add("registration " + response.slot + (response.text != null ? " " + response.text : "")); }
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
			return (String) events.remove(0);
		}
	}

	@Before
	public void startServer() throws Exception {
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
		TournamentService.getInstance().init();
	}

	@After
	public void stopServer() throws Exception {
		NetworkManager.disconnect(false);
		SettingsStore.stop();
		listener.close();
	}

	@Test
	public void kindsAreListedAndAGuestRegistersAndUnregisters() throws Exception {
		Recorder client = new Recorder();
		NetworkManager.connect(client);
		assertEquals("opened", nextEvent());
		NetworkManager.requestAvailableServices();
		AuthenticateManager guest = AuthenticateManager.getInstance();
		for (int i = 0; i < 50 && !guest.isActive(); i++) {
			Thread.sleep(100);
		}
		assertTrue(guest.registerOperation(LoginListener.class, client, false, true));
		((AuthCodec) guest.connection).send(1, ProtoWriter.newInstance().toByteArray());
		assertEquals("login accepted", nextEvent());
		TournamentService service = TournamentService.getInstance();
		for (int i = 0; i < 50 && !service.isActive(); i++) {
			Thread.sleep(100);
		}
		assertTrue("authorized for tournaments", service.isActive());

		ProtoWriter games = ProtoWriter.newInstance();
		games.writeInt32(1, 14);
		games.writeInt32(2, 14);
		request(service, mq.class, client, 19, games);
		assertEquals("kinds 1 2", nextEvent());

		request(service, ms.class, client, 11, registration(101, 5));
		assertEquals("registration 1", nextEvent());
		request(service, ms.class, client, 11, registration(101, 5));
		assertEquals("registration 2 You are registered already", nextEvent());
		request(service, ms.class, client, 11, registration(103, 5));
		assertEquals("registration 2 The fee is 5 JM, your balance is 0", nextEvent());
		request(service, ms.class, client, 11, registration(101, 3));
		assertEquals("registration 1", nextEvent());
	}

	/** Op 11 as TournamentService.sendDetailRequest writes it: 5 registers, 3 unregisters. */
	private static ProtoWriter registration(long id, int action) {
		ProtoWriter w = ProtoWriter.newInstance();
		w.writeInt64(1, id);
		w.writeInt32(3, action);
		return w;
	}

	/** Registers the listener without the progress window (it needs the MIDlet's display) and sends the op. */
	private static void request(TournamentService service, Class operation, OperationHandler listener, int op, ProtoWriter body) {
		assertTrue(service.registerOperation(operation, listener, false, true));
		((TournamentProtocolHandler) service.connection).send(op, body.toByteArray());
	}
}

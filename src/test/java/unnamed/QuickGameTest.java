package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import server.StubServer;

/** A quick game through NetworkManager against the server stand-in: seated by the game service, one deal played to its score. */
public class QuickGameTest {

	private ServerSocket listener;
	/** {op, message} of each service-2 message the client receives, in order. */
	private final Vector received = new Vector();

	private final MessageHandler gameService = new MessageHandler() {
		public void receive(byte[] data) throws ProtoException {
			ProtoReader r = ProtoReader.wrap(data);
			// Each top-level field of a service-2 message is one operation: the field number is
			// the op, and the bytes are its message.
			for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
				synchronized (received) {
					received.addElement(new Object[] { new Integer(tag >>> 3), r.readBytes() });
					received.notifyAll();
				}
			}
		}
	};

	private class Client implements ConnectCallback, LoginListener {
		public void onConnectionOpened() { add("opened"); }
		public void onConnectFailed(int errorCode) { add("failed"); }
		public void onLoginSuccess() { add("login"); }
		public void onLoginFailed(boolean blocked) { add("refused"); }
		public void onOperationAccepted(Class operation) { }
		public void onOperationDropped(Class operation, boolean serviceLost) { }
		private void add(String event) {
			synchronized (received) {
				received.addElement(event);
				received.notifyAll();
			}
		}
	}

	private Object next() throws InterruptedException {
		synchronized (received) {
			long end = System.currentTimeMillis() + 10000;
			while (received.isEmpty() && System.currentTimeMillis() < end) received.wait(end - System.currentTimeMillis());
			assertTrue("nothing received within 10 s", !received.isEmpty());
			Object next = received.elementAt(0);
			received.removeElementAt(0);
			return next;
		}
	}

	/** The next service-2 message, which must be the given operation. */
	private byte[] next(int op) throws Exception {
		Object[] message = (Object[]) next();
		assertEquals(op, ((Integer) message[0]).intValue());
		return (byte[]) message[1];
	}

	/** Fields of a message: number -> last value (an int, or the bytes of a nested message); field 9 -> Change[]. */
	private static Object[] fields(byte[] message) throws Exception {
		// Twenty slots, so every field number read must be below 20.
		Object[] f = new Object[20];
		Vector changes = new Vector();
		ProtoReader r = ProtoReader.wrap(message);
		for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
			// Wire type 0 is read as an int, and every other type as bytes.
			f[tag >>> 3] = (tag & 7) == 0 ? (Object) new Integer(r.readInt32()) : r.readBytes();
			// Field 9 repeats. Each entry is decoded as it comes, and the slot ends up holding all
			// of them as a Vector.
			if (tag >>> 3 == 9) {
				Change change = new Change();
				change.decode((byte[]) f[9]);
				changes.addElement(change);
			}
		}
		f[9] = changes;
		return f;
	}

	@After
	public void stop() throws Exception {
		NetworkManager.disconnect(false);
		SettingsStore.stop();
		listener.close();
	}

	@Test
	public void quickGameSeatsTheUserAndTheDealIsPlayedToItsScore() throws Exception {
		System.setProperty("standin.botdelay", "0");
		listener = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		new Thread() {
			public void run() {
				try {
					// Closing the listener in stop() makes serve throw, which ends the thread.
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
		Client client = new Client();
		NetworkManager.connect(client);
		assertEquals("opened", next());
		NetworkManager.requestAvailableServices();
		// This leaves time for the services list to arrive before the login is sent.
		Thread.sleep(500);
		SettingsStore.setLogin("");
		SettingsStore.setPassword("");
		ProtoWriter w = ProtoWriter.newInstance();
		w.writeString(1, "");
		w.writeString(2, "");
		// The listener is registered before the send so the login reply reaches it.
		assertTrue(AuthenticateManager.getInstance().registerOperation(LoginListener.class, client, false, true));
		((AuthCodec) AuthenticateManager.getInstance().connection).send(1, w.toByteArray());
		assertEquals("login", next());

		// the quick game, its moves made by the stand-in at once ("movetime" 1 ms)
		NetworkManager.setMessageListener(2, gameService);
		w = ProtoWriter.newInstance();
		w.writeInt32(1, 14);
		Reference oneMs = new Reference();
		oneMs.amount = new Long(1);
		w.writeByteArray(2, new Target("movetime", oneMs, 1, null, null).encode());
		ProtoWriter request = ProtoWriter.newInstance();
		// Operation 57 asks for a quick game, and 58 answers it with header field 1 set to 1.
		request.writeByteArray(57, w.toByteArray());
		NetworkManager.getMultiplexer().send(gameService, request.toByteArray());
		assertEquals(1, header(fields(next(58))[1]));
		Object[] opened = fields(next(20));
		Record table = new Record();
		table.decode((byte[]) opened[2]);
		Object[] seated = fields(next(24));
		assertEquals(table.recordId, seated[2]);
		assertEquals(table.columns, seated[3]);
		// 600000 ms is 10 minutes per party.
		assertEquals(new Long(600000), GameParamReader.getPartyTime(table.detail));
		// "where a friend is playing" finds the table by the nick seated there
		w = ProtoWriter.newInstance();
		w.writeString(1, UserProperties.getNick());
		request = ProtoWriter.newInstance();
		// The answer, op 62, can come among the game events, so the loop below takes it wherever
		// it falls.
		request.writeByteArray(61, w.toByteArray());
		NetworkManager.getMultiplexer().send(gameService, request.toByteArray());

		Vector played = new Vector();
		int bid = 0, declarer = -1, writeOff = 0;
		Vector hand = null;
		Object[] event;
		Record where = null;
		// The loop reads game events (op 5) until event type 14 ends the deal.
		while (true) {
			Object[] message = (Object[]) next();
			if (((Integer) message[0]).intValue() == 62) {
				(where = new Record()).decode((byte[]) fields((byte[]) message[1])[2]);
				continue;
			}
			assertEquals(5, ((Integer) message[0]).intValue());
			if (((Integer) (event = fields((byte[]) message[1]))[1]).intValue() == 14) break;
			if (((Integer) event[1]).intValue() == 12) {
				Backup players = new Backup();
				players.decode((byte[]) event[8]);
				assertEquals(3, players.entries.length);
			}
			// Only event type 27 carries a move.
			if (((Integer) event[1]).intValue() != 27) continue;
			Layout2 move = new Layout2();
			move.decode((byte[]) event[14]);
			int place = ((Integer) event[4]).intValue();
			if (move.schemaVersion == 1) hand = cards(move.points);
			// A positive amount at stage 2 is a bid, and its place becomes the declarer.
			if (move.schemaVersion == 2 && move.segments.intValue() > 0) {
				bid = move.segments.intValue();
				declarer = place;
			}
			if (move.schemaVersion == 6) { // the talon goes to the auction's winner, at 100 when the others passed
				declarer = place;
				if (bid == 0) bid = 100;
			}
			if (move.schemaVersion == 7) writeOff = move.segments.intValue();
			if (move.schemaVersion == 9) {
				Card card = (Card) cards(move.points).elementAt(0);
				assertTrue("each card once", !played.contains(card));
				played.addElement(card);
			}
		}
		assertEquals(table.recordId, where.recordId);
		assertEquals("the user's cards", 7, hand.size());
		assertEquals("24 cards played, or the deal written off", writeOff == 1 ? 0 : 24, played.size());
		Vector scores = (Vector) event[9];
		assertEquals(3, scores.size());
		// Places are numbered from 1, so declarer - 1 is the index into the scores.
		int declared = (int) ((Change) scores.elementAt(declarer - 1)).details[0].target.amount.longValue(); // the score is the low word
		assertTrue("the declarer scores the bid won or lost: " + declared, declared == bid || declared == -bid);
	}

	private static int header(Object bytes) throws Exception {
		return ((Integer) fields((byte[]) bytes)[1]).intValue();
	}

	private static Vector cards(Point2[] points) {
		Vector v = new Vector();
		for (int i = 0; i < points.length; i++) v.addElement(new Card(points[i].x.intValue(), points[i].y.intValue()));
		return v;
	}
}

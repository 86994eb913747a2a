package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The network layer over a loopback socket: handshake, varint-length frames {1: service id, 2: payload}, keep-alives, and service 1's request and reply through NetworkManager. */
public class NetworkLayerTest {

	private ServerSocket server;
	private Socket peer;
	private DataInputStream fromClient;
	private OutputStream toClient;
	private StreamTransport transport;
	/** Every callback the client makes, in order. */
	private final Vector messages = new Vector();

	/** Plays every role the client calls back: transport listener, codec, connect callback, service listener. */
	private class Recorder implements TransportListener, MessageHandler, ConnectCallback, ServiceListener {
		public void onMessage(byte[] message) { add(message); }
		public void onError(Exception e) { add(e); }
		public void onTimeout(StreamTransport t) { add("timeout"); }
		public void receive(byte[] data) { add(data); }
		public void onConnectionOpened() { add("opened"); }
		public void onConnectFailed(int errorCode) { add("failed " + errorCode); }
		public void onServicesReceived(int[] serviceIds) { add(serviceIds); }
		public void onServiceAvailable(int serviceId) { add("available " + serviceId); }
		public void onServiceUnavailable(int serviceId) { add("unavailable " + serviceId); }
	}

	private void add(Object event) {
		synchronized (messages) {
			messages.addElement(event);
			messages.notifyAll();
		}
	}

	@Before
	public void listen() throws IOException {
		// Port 0 lets the system pick a free port, with a backlog of one. Binding to loopback
		// keeps the socket off other interfaces.
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// An accept that never comes fails the test after 5 s instead of hanging it.
		server.setSoTimeout(5000);
	}

	/** Accepts the client and does the server's half of the handshake. */
	private void accept() throws IOException {
		peer = server.accept();
		peer.setSoTimeout(5000);
		fromClient = new DataInputStream(peer.getInputStream());
		toClient = peer.getOutputStream();
		// The server's half of the handshake is this single zero byte.
		toClient.write(0);
	}

	@After
	public void close() throws IOException {
		if (transport != null) {
			transport.close();
		}
		if (peer != null) {
			peer.close();
		}
		server.close();
	}

	/** Reads one varint-length-prefixed frame sent by the client (the length decoded with ProtoReader). */
	private byte[] readFrame() throws IOException, ProtoException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int b;
		// Each varint byte with the high bit set is followed by another, so the loop stops after
		// the first byte below 0x80.
		do {
			head.write(b = fromClient.readUnsignedByte());
		} while ((b & 0x80) != 0);
		// The collected head bytes are decoded by the same reader the program uses, so the test
		// does not depend on its own varint arithmetic.
		byte[] frame = new byte[ProtoReader.wrap(head.toByteArray()).readRawVarint32()];
		fromClient.readFully(frame);
		return frame;
	}

	/** The server's side: a keep-alive, then varint length + Frame{1: id, 2: payload}; returns the frame. */
	private byte[] sendFrame(int serviceId, byte[] payload) throws IOException {
		ProtoWriter w = ProtoWriter.newInstance();
		w.writeInt32(1, serviceId);
		w.writeByteArray(2, payload);
		byte[] frame = w.toByteArray();
		// A zero length ahead of the frame is a keep-alive. The client must swallow it, as checked
		// after the sleep below.
		toClient.write(0);
		// Low seven bits first, with the high bit marking "more to come". For 300 that is 0xAC
		// then 0x02.
		for (int n = frame.length; ; n >>>= 7) {
			if (n < 0x80) { toClient.write(n); break; }
			toClient.write(n & 0x7f | 0x80);
		}
		toClient.write(frame);
		toClient.flush();
		return frame;
	}

	private Object nextMessage() throws InterruptedException {
		synchronized (messages) {
			// The deadline is fixed once, so wake-ups that find the queue still empty do not
			// stretch the total wait past 5 s.
			long end = System.currentTimeMillis() + 5000;
			while (messages.isEmpty() && System.currentTimeMillis() < end) {
				messages.wait(end - System.currentTimeMillis());
			}
			assertTrue("no callback within 5 s", !messages.isEmpty());
			Object m = messages.elementAt(0);
			messages.removeElementAt(0);
			return m;
		}
	}

	/** Checks Frame{1: id, 2: payload} with ProtoReader and returns the payload. */
	private static byte[] payloadOf(byte[] frame, int serviceId) throws ProtoException {
		ProtoReader r = ProtoReader.wrap(frame);
		// Field 1 with wire type 0 (varint) gives tag 8.
		assertEquals(1 << 3, r.readTag());
		assertEquals("service id", serviceId, r.readInt32());
		// Field 2 with wire type 2 (length-delimited) gives tag 18.
		assertEquals(2 << 3 | 2, r.readTag());
		byte[] payload = r.readByteArray();
		// A tag of 0 here means the reader ran out of data, so nothing may follow the payload.
		assertEquals("end of frame", 0, r.readTag());
		return payload;
	}

	@Test
	public void framesGoOutAndComeInWithVarintLengthsAndKeepAlives() throws Exception {
		final Socket client = new Socket("127.0.0.1", server.getLocalPort());
		final InputStream in = client.getInputStream();
		final OutputStream out = client.getOutputStream();
		accept();
		transport = new StreamTransport(new StreamConn() {
			public InputStream getInputStream() { return in; }
			public OutputStream getOutputStream() { return out; }
			public boolean isAlive() { return !client.isClosed(); }
			public void close() throws IOException { client.close(); }
		}, new Recorder());
		Transport router = new Transport(transport); // as ConnectThread wires them
		assertEquals("the client's handshake byte", 0, fromClient.read());

		MessageHandler codec = new Recorder();
		// The two maps are kept in step: the id for a codec and the codec for an id.
		router.listenerIds.put(codec, new Integer(9)); // as NetworkManager.setMessageListener registers a codec
		router.listeners.put(new Integer(9), codec);
		// A length of 300 is over 127, so it takes two varint bytes.
		byte[] big = new byte[300]; // needs a two-byte length
		big[299] = 7;
		router.transmit(codec, big);
		assertArrayEquals(big, payloadOf(readFrame(), 9));
		// Nothing may be written for this one; otherwise the next byte read would not be the
		// keep-alive zero.
		router.transmit(new Recorder(), big); // no id: dropped

		transport.pingInterval = 200L; // so the next byte is the idle client's keep-alive, a lone zero length
		assertEquals("keep-alive from an idle client", 0, fromClient.read());
		transport.pingInterval = 0L;

		byte[] frame = sendFrame(9, big);
		assertArrayEquals(frame, (byte[]) nextMessage());
		// This gives a keep-alive time to come through wrongly before the queue is checked.
		Thread.sleep(200);
		assertTrue("the keep-alive must not come through as a message", messages.isEmpty());
	}

	@Test
	public void servicesListRequestGoesOutAndTheReplyReachesTheServiceListener() throws Exception {
		AppShell.logger = new LogEntry();
		SettingsStore.init();
		SettingsStore.setServer("127.0.0.1");
		// The client takes its server address and port from SettingsStore, so both are set before
		// connecting.
		SettingsStore.setPort("" + server.getLocalPort());
		Recorder events = new Recorder();
		try {
			NetworkManager.connect(events);
			accept();
			assertEquals("the client's handshake byte", 0, fromClient.read());
			// "opened" can only come after the server has sent its handshake byte in accept().
			assertEquals("opened", nextMessage());
			assertTrue(NetworkManager.isConnected());
			NetworkManager.addServiceListener(events);
			// Registering events as the codec for service 16 makes the frame sent to 16 below
			// reach nextMessage.
			NetworkManager.setMessageListener(16, events);

			NetworkManager.requestAvailableServices();
			ProtoReader request = ProtoReader.wrap(payloadOf(readFrame(), 1));
			// Field 7, length-delimited, is tag 0x3A. The request is an empty message under it and
			// nothing after it.
			assertEquals("op 7", 7 << 3 | 2, request.readTag());
			assertEquals(0, request.readByteArray().length);
			assertEquals(0, request.readTag());

			// Field 8, varint 1: any payload will do, as long as it comes back unchanged.
			byte[] other = {8 << 3, 1};
			sendFrame(16, other);
			ProtoWriter ids = ProtoWriter.newInstance();
			// Repeated field 1, one entry per service id, read back in the order written.
			ids.writeInt32(1, 2);
			ids.writeInt32(1, 5);
			ids.writeInt32(1, 16);
			ProtoWriter reply = ProtoWriter.newInstance();
			reply.writeByteArray(8, ids.toByteArray());
			sendFrame(1, reply.toByteArray());
			// Frames are delivered in the order sent, so service 16's frame comes before the list.
			assertArrayEquals("service 16's frame reaches the codec registered for 16", other, (byte[]) nextMessage());
			assertArrayEquals(new int[] {2, 5, 16}, (int[]) nextMessage());
		} finally {
			// This runs in finally so a failed assertion does not leave the static connection open
			// for the next test.
			NetworkManager.disconnect(false);
			SettingsStore.stop();
		}
	}
}

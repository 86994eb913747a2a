package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.valvoro.messages.tournament.service.TournamentServiceMessageDecodedOperations;

/** The client's transport over a loopback socket: handshake, varint-length frames {1: service id, 2: payload}, keep-alives, and a service codec's request and reply through Transport. */
public class NetworkLayerTest {

	private ServerSocket server;
	private Socket client;
	private Socket peer;
	private DataInputStream fromClient;
	private OutputStream toClient;
	private StreamTransport transport;
	private Transport router;
	/** What StreamTransport hands to its TransportListener (the role ServerConnection plays in the program). */
	private final Vector messages = new Vector();

	@Before
	public void connect() throws IOException {
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		client = new Socket("127.0.0.1", server.getLocalPort());
		peer = server.accept();
		peer.setSoTimeout(5000);
		fromClient = new DataInputStream(peer.getInputStream());
		toClient = peer.getOutputStream();
		toClient.write(0); // the server's handshake byte
		final InputStream in = client.getInputStream();
		final OutputStream out = client.getOutputStream();
		transport = new StreamTransport(new StreamConn() {
			public InputStream getInputStream() { return in; }
			public OutputStream getOutputStream() { return out; }
			public boolean isAlive() { return !client.isClosed(); }
			public void close() throws IOException { client.close(); }
		}, new TransportListener() {
			public void onMessage(byte[] message) { synchronized (messages) { messages.addElement(message); messages.notifyAll(); } }
			public void onError(Exception e) { synchronized (messages) { messages.addElement(e); messages.notifyAll(); } }
			public void onTimeout(StreamTransport t) { }
		});
		router = new Transport(transport);
		assertEquals("the client's handshake byte", 0, fromClient.read());
	}

	@After
	public void close() throws IOException {
		transport.close();
		peer.close();
		server.close();
	}

	/** Registers a codec under a service id, as NetworkManager.setMessageListener does. */
	private void register(int serviceId, MessageHandler codec) {
		router.listenerIds.put(codec, new Integer(serviceId));
		router.listeners.put(new Integer(serviceId), codec);
	}

	/** Reads one varint-length-prefixed frame sent by the client (the length decoded with ProtoReader). */
	private byte[] readFrame() throws IOException, ProtoException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int b;
		do {
			head.write(b = fromClient.readUnsignedByte());
		} while ((b & 0x80) != 0);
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
		toClient.write(0);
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
			long end = System.currentTimeMillis() + 5000;
			while (messages.isEmpty() && System.currentTimeMillis() < end) {
				messages.wait(end - System.currentTimeMillis());
			}
			assertTrue("nothing reached the transport listener", !messages.isEmpty());
			Object m = messages.elementAt(0);
			messages.removeElementAt(0);
			return m;
		}
	}

	/** Checks Frame{1: id, 2: payload} with ProtoReader and returns the payload. */
	private static byte[] payloadOf(byte[] frame, int serviceId) throws ProtoException {
		ProtoReader r = ProtoReader.wrap(frame);
		assertEquals(1 << 3, r.readTag());
		assertEquals("service id", serviceId, r.readInt32());
		assertEquals(2 << 3 | 2, r.readTag());
		byte[] payload = r.readByteArray();
		assertEquals("end of frame", 0, r.readTag());
		return payload;
	}

	@Test
	public void framesGoOutAndComeInWithVarintLengthsAndKeepAlives() throws Exception {
		MessageHandler codec = new MessageHandler() {
			public void receive(byte[] data) { }
		};
		register(9, codec);
		byte[] big = new byte[300]; // needs a two-byte length
		for (int i = 0; i < big.length; i++) {
			big[i] = (byte) i;
		}
		router.transmit(codec, big);
		byte[] frame = readFrame();
		assertArrayEquals(big, payloadOf(frame, 9));
		router.transmit(new MessageHandler() { public void receive(byte[] data) { } }, big); // no id: dropped

		transport.pingInterval = 200L; // so the next byte is the idle client's keep-alive, a lone zero length
		assertEquals("keep-alive from an idle client", 0, fromClient.read());
		transport.pingInterval = 0L;

		byte[] in = sendFrame(9, big);
		Object got = nextMessage();
		assertTrue("not a message: " + got, got instanceof byte[]);
		assertArrayEquals(in, (byte[]) got);
		assertArrayEquals(big, payloadOf((byte[]) got, 9));
		Thread.sleep(200);
		assertTrue("the keep-alive must not come through as a message", messages.isEmpty());
	}

	@Test
	public void tournamentQueryGoesOutAndItsReplyReachesTheService() throws Exception {
		final Vector calls = new Vector();
		TournamentServiceMessageDecodedOperations service = (TournamentServiceMessageDecodedOperations) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] {TournamentServiceMessageDecodedOperations.class}, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						calls.addElement(method.getName());
						calls.addElement(args);
						return null;
					}
				});
		TournamentProtocolHandler codec = new TournamentProtocolHandler(router, service);
		register(16, codec);

		codec.sendTournamentQuery(new Integer(14), new Integer(3), null);
		ProtoReader request = ProtoReader.wrap(payloadOf(readFrame(), 16));
		assertEquals("op 1", 1 << 3 | 2, request.readTag());
		ProtoReader query = ProtoReader.wrap(request.readByteArray());
		assertEquals(1 << 3, query.readTag());
		assertEquals(14, query.readInt32());
		assertEquals(2 << 3, query.readTag());
		assertEquals(3, query.readInt32());
		assertEquals(0, query.readTag());
		assertEquals(0, request.readTag());

		ProtoWriter ack = ProtoWriter.newInstance();
		ack.writeInt32(1, 1);
		ProtoWriter snapshot = ProtoWriter.newInstance();
		snapshot.writeInt64(1, 42L);
		snapshot.writeString(2, "Кубок");
		ProtoWriter reply = ProtoWriter.newInstance();
		reply.writeByteArray(1, ack.toByteArray());
		reply.writeByteArray(2, snapshot.toByteArray());
		ProtoWriter payload = ProtoWriter.newInstance();
		payload.writeByteArray(2, reply.toByteArray());
		sendFrame(16, payload.toByteArray());

		// ServerConnection.onMessage's step (not in the build yet): the frame's service id picks the codec from Transport.listeners
		ProtoReader frame = ProtoReader.wrap((byte[]) nextMessage());
		frame.readTag();
		Object handler = router.listeners.get(new Integer(frame.readInt32()));
		frame.readTag();
		assertTrue("the frame's id must pick the tournament codec", handler == codec);
		((MessageHandler) handler).receive(frame.readByteArray());

		assertEquals("one callback", 2, calls.size());
		assertEquals("onParamsResponse", calls.elementAt(0));
		Object[] args = (Object[]) calls.elementAt(1);
		assertEquals(1, ((Ack) args[0]).slot);
		Snapshot[] snapshots = (Snapshot[]) args[1];
		assertEquals(1, snapshots.length);
		assertEquals(42L, snapshots[0].revision);
		assertEquals("Кубок", snapshots[0].name);
	}
}

/*
 * Sends one zero byte and waits for any byte back; if one arrives the handshake is marked good,
 * and the thread waiting on the transport is woken either way.
 */
package unnamed;

import java.io.IOException;

final class HandshakeThread extends Thread {
	private final StreamTransport transport;

	HandshakeThread(StreamTransport transport) {
		this.transport = transport;
	}

	public final void run() {
		StreamTransport transport = this.transport;
		try {
			transport.output.write(0);
			transport.output.flush();
			if (transport.input.read() != -1) {
				transport.handshakeOk = Boolean.TRUE;
			}
		} catch (IOException e) {
		}
		// The notify also runs after an I/O failure, so activate stops waiting early.
		synchronized (transport) {
			transport.notifyAll();
		}
	}
}

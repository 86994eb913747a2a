/*
 * Polls about once a second while the transport runs. It reports an idle timeout to the listener
 * and queues a one-byte ping when nothing was written for the ping interval; each check is off
 * when its setting is zero or less.
 */
package unnamed;

final class KeepAliveThread extends Thread {
	private final StreamTransport transport;

	KeepAliveThread(StreamTransport transport) {
		this.transport = transport;
	}

	public final void run() {
		try {
			final StreamTransport transport = this.transport;
			final byte[] NULL = new byte[1];
			while (transport.isRunning()) {
				synchronized (transport) {
					try {
						// Waiting on the transport monitor lets close() wake this loop at once.
						transport.wait(1000);
					} catch (InterruptedException e) {
					}
					if ((transport.idleTimeout > 0L)
							&& (System.currentTimeMillis() - transport.lastReadTime > transport.idleTimeout)) {
						transport.listener.onTimeout(transport);
					}

					if ((transport.pingInterval > 0L)
							&& (System.currentTimeMillis() - transport.lastWriteTime > transport.pingInterval)) {
						transport.write(NULL);
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}

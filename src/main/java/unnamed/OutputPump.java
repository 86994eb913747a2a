/*
 * Drains the transport's outgoing queue on its own thread, writing each message after a length
 * prefix of one to three seven-bit bytes, low bits first, then flushing and recording the write
 * time. It holds the queue lock throughout and sleeps in wait() when the queue is empty, so
 * write() and close() notify the queue to wake it.
 */
package unnamed;

import java.io.IOException;

final class OutputPump extends Thread {
	private final StreamTransport transport;

	/**
	 * Creates new writer.
	 * 
	 * @param transport transport.
	 */
	OutputPump(StreamTransport transport) {
		this.transport = transport;
	}

	public final void run() {
		try {
			final StreamTransport transport = this.transport;
			final byte[] head = new byte[3];
			byte[] bytes = null;
			synchronized (transport.outQueue) {
				while (transport.isRunning()) {
					try {
						while (transport.outQueue.size() > 0) {
							byte[] b = (byte[]) transport.outQueue.elementAt(0);
							transport.outQueue.removeElementAt(0);
							int pos = 0;
							// A single zero byte, the keep-alive ping, goes out bare with no
							// prefix, and the reader sees it as size zero.
							if (b.length != 1 || b[0] != 0) {
								for (int val = b.length;; pos++) {
									if ((val & ~0x7f) == 0) {
										head[pos++] = (byte) val;
										break;
									} else {
										head[pos] = (byte) (val & 0x7f | 0x80);
										val >>>= 7;
										// Example: length 200 gives 0xC8 then 0x01; lengths of
										// 2^21 or more would need a fourth byte and are rejected.
										if (pos + 1 >= 3) {
											throw new IOException("Message is to big");
										}
									}
								}
							}
							// The send buffer is reused and only grows.
							if ((bytes == null) || (bytes.length < (pos + b.length))) {
								bytes = new byte[pos + b.length];
							}
							System.arraycopy(head, 0, bytes, 0, pos);
							System.arraycopy(b, 0, bytes, pos, b.length);
							transport.output.write(bytes, 0, pos + b.length);
							transport.output.flush();
							transport.lastWriteTime = System.currentTimeMillis();
						}
						try {
							transport.outQueue.wait();
						} catch (InterruptedException e) {
						}
					} catch (Exception e) {
						transport.listener.onError(e);
					} // end catch
				} // end while
			} // end sync
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}

/*
 * Runs a framed, two-way message channel over a connection's streams. The constructor first
 * performs a one-byte handshake, then starts three threads: OutputPump sends queued messages,
 * InputPump reads frames for the listener, and KeepAliveThread checks for idle timeouts and sends
 * pings. The threads share the streams, the outgoing queue, the timestamps and the running flag,
 * and each stops looping once isRunning turns false.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public final class StreamTransport {
   private StreamConn connection;
   TransportListener listener;
   InputStream input;
   OutputStream output;
   private boolean active;
   /**
    * Holds outgoing messages in order and is guarded by its own monitor, which OutputPump waits
    * on.
    */
   Vector outQueue = new Vector();
   /**
    * Zero or less disables the idle check and the ping respectively; both start at zero.
    */
   public long idleTimeout;
   public long pingInterval;
   long lastReadTime;
   long lastWriteTime;
   private Thread writerThread;
   private Thread readerThread;
   private Thread keepAliveThread;
   Boolean handshakeOk = Boolean.FALSE;

   public final boolean isRunning() {
       return this.active && this.connection != null && this.connection.isAlive();
   }

   public final void write(byte[] message) {
      if(!this.isRunning()) {
          IllegalStateException e;
          // The listener hears of the failure before the exception reaches the caller.
          this.listener.onError(e = new IllegalStateException("Transport isn\'t running."));
         throw e;
      } else {
         try {
            synchronized(this.outQueue) {
               this.outQueue.addElement(message);
               this.outQueue.notifyAll();
            }
         } catch (Exception e) {
            this.listener.onError(e);
         }

      }
   }

   public final void close() {
      // The active flag makes repeated calls do nothing.
      if(this.active) {
         this.active = false;
         if(this.connection != null) {
            try {
               this.connection.close();
            } catch (IOException e) {
            }

            this.connection = null;
         }

         // Wakes OutputPump from its queue wait and KeepAliveThread from its timed wait so both
         // see the stop.
         synchronized(this.outQueue) {
            this.outQueue.notifyAll();
         }

         synchronized(this) {
            this.notifyAll();
         }

      }
   }

   public StreamTransport(StreamConn conn, TransportListener listener) {
      this.connection = conn;
      this.input = conn.getInputStream();
      this.output = conn.getOutputStream();
      if(!this.activate()) {
         throw new RuntimeException("Can\'t activate StreamTransport");
      } else {
         this.idleTimeout = 0L;
         this.pingInterval = 0L;
         this.lastReadTime = System.currentTimeMillis();
         this.lastWriteTime = System.currentTimeMillis();
         this.listener = listener;
         // Must be set before the threads start, or their first isRunning check would end them at
         // once.
         this.active = true;
         this.writerThread = new OutputPump(this);
         this.writerThread.start();
         this.readerThread = new InputPump(this);
         this.readerThread.start();
         this.keepAliveThread = new KeepAliveThread(this);
         this.keepAliveThread.start();
      }
   }

   private boolean activate() {
       Thread handshake = new HandshakeThread(this);
      synchronized(this) {
         this.handshakeOk = Boolean.FALSE;
         // The handshake thread starts while this lock is held, so its notifyAll cannot run until
         // wait releases the lock and the wake-up cannot be missed; the wait gives up after 60000
         // ms.
         handshake.start();

         try {
            this.wait('\uea60');
         } catch (InterruptedException e) {
         }
      }

      return this.handshakeOk.booleanValue();
   }

   final byte readByte() throws IOException {
       int b;
      if((b = this.input.read()) == -1) {
         throw new EOFException();
      } else {
         this.lastReadTime = System.currentTimeMillis();
         // Returned signed, so a set high bit reads as negative, which the frame reader uses as
         // its continuation flag.
         return (byte)b;
      }
   }

   final void readFully(byte[] b) throws IOException {
      int count = 0;

       int readed;
       // Loops because read may return fewer bytes than asked; end of stream before the array is
       // full throws.
       while((readed = this.input.read(b, count, b.length - count)) >= 0) {
         if((count += readed) >= b.length) {
            break;
         }
      }

      if(readed == -1) {
         throw new EOFException();
      } else {
         this.lastReadTime = System.currentTimeMillis();
      }
   }
}

/*
 * Reads length-prefixed frames on its own thread and passes each non-empty payload to the
 * transport's listener, looping while the transport runs. End of stream closes the transport; any
 * other failure goes to the listener and reading goes on.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

final class InputPump extends Thread {
   private final StreamTransport transport;

   InputPump(StreamTransport transport) {
      this.transport = transport;
   }

   public final void run() {
      try {
         StreamTransport transport = this.transport;
         int state = 0;
         int size = 0;

         do {
            try {
               if(state == 0) {
                  byte b;
                  // Length bytes carry seven bits each, low bits first; a negative byte has its
                  // high bit set, which means another byte follows.
                  if((b = transport.readByte()) >= 0) {
                     size = b;
                     state = 1;
                  } else {
                     size = b & 127;
                     if((b = transport.readByte()) >= 0) {
                        size |= b << 7;
                        state = 1;
                     } else {
                        size |= (b & 127) << 7;
                        // A third byte must end the length, so sizes stay below 2^21.
                        if((b = transport.readByte()) < 0) {
                           throw new IOException("Size of message is wrong");
                        }

                        size |= b << 14;
                        state = 1;
                     }
                  }
               }

               if(state == 1) {
                  state = 0;
                  // Size zero is the bare ping byte and yields no message.
                  if(size > 0) {
                     byte[] b1 = new byte[size];
                     transport.readFully(b1);
                     transport.listener.onMessage(b1);
                  }
               }
            } catch (EOFException e) {
               e.toString();

               transport.close();
            } catch (Exception e) {
               transport.listener.onError(e);
            }
         } while(transport.isRunning());
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }
}

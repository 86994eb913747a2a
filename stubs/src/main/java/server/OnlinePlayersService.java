/*
 * Service 2 (game service, client GameServiceManager, codec ProtocolHandler), the online players only; the other
 * operations of service 2 are not answered here.
 *   op 63 {1: int game}  -> op 64 {1: int count}   the registered users logged in now
 *   op 65 {1: int game}  -> op 66 {1: repeated Player{1: nick}}   the same users
 */
package server;

import java.io.IOException;
import java.util.Vector;

import unnamed.ProtoWriter;

final class OnlinePlayersService implements Service {
   private final StubServer server;

   OnlinePlayersService(StubServer server) {
      this.server = server;
   }

   public void onRequest(ClientThread client, int op, byte[] message) throws IOException {
      if (op != 63 && op != 65) {
         return;
      }
      Vector users = server.getUsers();
      ProtoWriter reply = ProtoWriter.newInstance();
      int count = 0;
      for (int i = 0; i < users.size(); i++) {
         User user = (User) users.elementAt(i);
         if (server.getClient(user.nick) != null) {
            ProtoWriter player = ProtoWriter.newInstance();
            player.writeString(1, user.nick);
            if (op == 65) {
               reply.writeByteArray(1, player.toByteArray());
            }
            count++;
         }
      }
      if (op == 63) {
         reply.writeInt32(1, count);
      }
      client.send(2, op + 1, reply);
   }
}

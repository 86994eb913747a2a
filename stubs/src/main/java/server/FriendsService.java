/*
 * Service 15, the friends to invite (client ResultEventProxy, codec ResultChannel, shown by PlayerListScreen: the
 * Friends tab of the invite form).
 *   op 1  {1: int game}   -> op 2  {1: {1: 1}, 2: repeated {1: nick}}   the logged-in user's friends, those of
 *         his roster who are friends both ways (ImService), online or not
 */
package server;

import java.io.IOException;
import java.util.Vector;

import unnamed.ProtoWriter;

final class FriendsService implements Service {
   private final StubServer server;

   FriendsService(StubServer server) {
      this.server = server;
   }

   public void onRequest(ClientThread client, int op, byte[] message) throws IOException {
      if (op != 1) {
         return;
      }
      Vector users = server.getUsers();
      ProtoWriter reply = ProtoWriter.newInstance();
      reply.writeByteArray(1, ClientThread.status(1, null));
      for (int i = 0; i < users.size(); i++) {
         User user = (User) users.elementAt(i);
         if (client.nick != null && RatingService.getMessaging(server).isFriend(client.nick, user.nick)) {
            ProtoWriter entry = ProtoWriter.newInstance();
            entry.writeString(1, user.nick);
            reply.writeByteArray(2, entry.toByteArray());
         }
      }
      client.send(15, 2, reply);
   }
}

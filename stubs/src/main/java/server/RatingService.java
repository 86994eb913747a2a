/*
 * Service 14, ratings (client TournamentManager, codec GroupCodec, shown by CalcResultScreen).
 *   op 1  {1: int game, 2: locale, 3: int}   -> op 2  {1: {1: 1}, 2: repeated {1: nick, 2: int rating}}   top players:
 *         every registered user, the highest rating first
 *   op 3  {1: int game, 2: int}              -> op 4  the same for the logged-in user and the friends of his roster
 *         (ImService)
 * Each user's rating starts at User.rating's value; games change it.
 */
package server;

import java.io.IOException;
import java.util.Vector;

import unnamed.ProtoWriter;

final class RatingService implements Service {
   private final StubServer server;

   RatingService(StubServer server) {
      this.server = server;
   }

   public void onRequest(ClientThread client, int op, byte[] message) throws IOException {
      if (op != 1 && op != 3) {
         return;
      }
      Vector users = byRating(server.getUsers());
      ProtoWriter reply = ProtoWriter.newInstance();
      reply.writeByteArray(1, ClientThread.status(1, null));
      for (int i = 0; i < users.size(); i++) {
         User user = (User) users.elementAt(i);
         if (op == 1 || user.nick.equalsIgnoreCase(String.valueOf(client.nick))
               || client.nick != null && getMessaging(server).isFriend(client.nick, user.nick)) {
            ProtoWriter entry = ProtoWriter.newInstance();
            entry.writeString(1, user.nick);
            entry.writeInt32(2, user.rating);
            reply.writeByteArray(2, entry.toByteArray());
         }
      }
      client.send(14, op + 1, reply);
   }

   /** The messaging service, whose rosters tell who are friends. */
   static ImService getMessaging(StubServer server) {
      Vector services = server.getServices(5);
      for (int i = 0; i < services.size(); i++) {
         if (services.elementAt(i) instanceof ImService) {
            return (ImService) services.elementAt(i);
         }
      }
      return null;
   }

   /** The users, the highest rating first (by nick when equal). */
   static Vector byRating(Vector users) {
      Vector sorted = new Vector();
      for (int i = 0; i < users.size(); i++) {
         User user = (User) users.elementAt(i);
         int at = 0;
         while (at < sorted.size() && (((User) sorted.elementAt(at)).rating > user.rating || ((User) sorted.elementAt(at)).rating == user.rating
               && ((User) sorted.elementAt(at)).nick.compareToIgnoreCase(user.nick) < 0)) {
            at++;
         }
         sorted.insertElementAt(user, at);
      }
      return sorted;
   }
}

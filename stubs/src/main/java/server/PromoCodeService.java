/*
 * Service 4, the promo code (client PromoCodeScreen, ProfileSync.sendNotificationRequest, codec ProtoCodec): a new
 * player enters the promo code a friend gave him, which is the friend's nick; the friend becomes his inviter.
 *     op 16 {1: string code}          -> op 17 {1: int32 result, 2: profile of the friend {1: nick, ...},
 *                                               3: string error text, 4: int32 friend's id}
 *           result 7 accepted; 2 not logged in (or a guest), 4 no player has that code, 5 the user's own code,
 *           6 the user already has an inviter
 */
package server;

import java.io.IOException;

import unnamed.ProtoWriter;

final class PromoCodeService implements Service {
   private final StubServer server;

   PromoCodeService(StubServer server) {
      this.server = server;
   }

   public void onRequest(ClientThread client, int op, byte[] message) throws IOException {
      if (op != 16) {
         return;
      }
      String code = ClientThread.stringField(message, 1, "").trim();
      User user = client.nick == null ? null : server.findUserByNick(client.nick);
      User friend = server.findUserByNick(code);
      ProtoWriter reply = ProtoWriter.newInstance();
      if (user == null) {
         reply.writeInt32(1, 2);
         reply.writeString(3, "Log in with your phone number to enter a promo code");
      } else if (friend == null) {
         reply.writeInt32(1, 4);
         reply.writeString(3, "No player has the promo code " + code);
      } else if (friend == user) {
         reply.writeInt32(1, 5);
         reply.writeString(3, "This is your own promo code");
      } else if (user.inviter != null) {
         reply.writeInt32(1, 6);
         reply.writeString(3, "You have already been invited by " + user.inviter);
      } else {
         user.inviter = friend.nick;
         ProtoWriter profile = ProtoWriter.newInstance();
         profile.writeString(1, friend.nick);
         byte[] head = profile.toByteArray();
         byte[] saved = friend.profile != null ? friend.profile : new byte[0];
         byte[] both = new byte[head.length + saved.length];
         System.arraycopy(head, 0, both, 0, head.length);
         System.arraycopy(saved, 0, both, head.length, saved.length);
         reply.writeInt32(1, 7);
         reply.writeByteArray(2, both);
         reply.writeInt32(4, friend.id);
         client.log(user.nick + " entered the promo code of " + friend.nick);
      }
      client.send(4, 17, reply);
   }
}

/*
 * Service 11, inviting friends by SMS (client InfoEventProxy, codec InfoChannel), of the stand-in server. The
 * invitations are kept per user in memory; the SMS it would send is printed on the console.
 *
 *  op 1  {}                          -> op 2  {1: int invited, 2: int still allowed, 3: int limit}
 *  op 3  {1: repeated phone, 2: nick} -> op 4  {1: repeated {1: phone, 2: status}}   one entry per phone:
 *        1 sent, 3 not a phone number, 4 registered already, 5 limit reached, 7 invited already
 *  op 5  {}                          -> op 6  {1: repeated string}   the user's invitations: the phone, or the nick
 *        of the user who has registered with it since
 */
package server;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.ProtoReader;
import unnamed.ProtoWriter;

final class InviteService implements Service {
   static final int LIMIT = 10;

   private final StubServer server;
   /** nick (lower case) -> Vector of the phones the user has invited */
   private final Hashtable invited = new Hashtable();

   InviteService(StubServer server) {
      this.server = server;
   }

   public synchronized void onRequest(ClientThread client, int op, byte[] message) throws IOException {
      if (client.nick == null) {
         return;
      }
      Vector phones = (Vector) invited.get(client.nick.toLowerCase());
      if (phones == null) {
         phones = new Vector();
         invited.put(client.nick.toLowerCase(), phones);
      }
      ProtoWriter reply = ProtoWriter.newInstance();
      switch (op) {
      case 1:
         reply.writeInt32(1, phones.size());
         reply.writeInt32(2, LIMIT - phones.size());
         reply.writeInt32(3, LIMIT);
         client.send(11, 2, reply);
         break;
      case 3: {
         String[] numbers = stringsField(message, 1);
         for (int i = 0; i < numbers.length; i++) {
            String phone = numbers[i].trim();
            User user = server.findUser(phone);
            int status;
            if (StubServer.isEmail(phone) || !StubServer.isValidLogin(phone)) {
               status = 3;
            } else if (user != null && user.isRegistered()) {
               status = 4;
            } else if (phones.contains(phone)) {
               status = 7;
            } else if (phones.size() >= LIMIT) {
               status = 5;
            } else {
               phones.addElement(phone);
               System.out.println("[SMS to " + phone + "] " + client.nick + " invites you to play Thousand");
               status = 1;
            }
            ProtoWriter entry = ProtoWriter.newInstance();
            entry.writeString(1, phone);
            entry.writeInt32(2, status);
            reply.writeByteArray(1, entry.toByteArray());
         }
         client.send(11, 4, reply);
         break;
      }
      case 5:
         for (int i = 0; i < phones.size(); i++) {
            User user = server.findUser((String) phones.elementAt(i));
            reply.writeString(1, user != null && user.isRegistered() ? user.nick : (String) phones.elementAt(i));
         }
         client.send(11, 6, reply);
         break;
      }
   }

   private static String[] stringsField(byte[] message, int field) throws IOException {
      ProtoReader reader = ProtoReader.wrap(message);
      Vector values = new Vector();
      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         if (tag >>> 3 == field && (tag & 7) == 2) {
            values.addElement(reader.readString());
         } else {
            reader.skipField(tag);
         }
      }
      String[] result = new String[values.size()];
      values.copyInto(result);
      return result;
   }
}

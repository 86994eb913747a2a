/*
 * The stand-in's JM balances and VIP periods, as the profile service (4) reports them to the client (ProfileSync).
 * The stand-in takes no payments, so nothing it is sent raises a balance or gives a VIP period: only a test's call
 * of setJm / setVip does, and a JM transfer moves JM from one user to another (PaymentService).
 *
 *  4  op 8  {}                        -> op 7  {1: int 1 (JM), 2: int amount}          also pushed on every change
 *     op 9  {}                        -> op 10 {3: repeated {2: level, 3: int64 expiry in ms}}   the VIP periods held;
 *           also pushed when a test's call sets one
 */
package server;

import java.io.IOException;
import java.util.Enumeration;

import unnamed.ProtoWriter;

public final class BalanceService implements Service {
   private final StubServer server;

   BalanceService(StubServer server) {
      this.server = server;
   }

   public void onRequest(ClientThread client, int op, byte[] message) throws IOException {
      User user = client.nick == null ? null : server.findUserByNick(client.nick);
      if (op == 8) {
         sendBalance(client, user == null ? 0 : user.jm);
      } else if (op == 9) {
         sendVips(client, user);
      }
   }

   /** A test's call: sets the user's JM and tells the user's client. */
   public static void setJm(StubServer server, String nick, int jm) throws IOException {
      User user = server.findUserByNick(nick);
      synchronized (server) {
         user.jm = jm;
      }
      pushBalance(server, user);
   }

   /** A test's call: gives the user the VIP level till the expiry (ms) and tells the user's client. */
   public static void setVip(StubServer server, String nick, String level, long expiry) throws IOException {
      User user = server.findUserByNick(nick);
      user.vips.put(level, new Long(expiry));
      ClientThread client = server.getClient(nick);
      if (client != null) {
         sendVips(client, user);
      }
   }

   static void pushBalance(StubServer server, User user) throws IOException {
      ClientThread client = server.getClient(user.nick);
      if (client != null) {
         sendBalance(client, user.jm);
      }
   }

   private static void sendBalance(ClientThread client, int jm) throws IOException {
      ProtoWriter reply = ProtoWriter.newInstance();
      reply.writeInt32(1, 1);
      reply.writeInt32(2, jm);
      client.send(4, 7, reply);
   }

   private static void sendVips(ClientThread client, User user) throws IOException {
      ProtoWriter reply = ProtoWriter.newInstance();
      for (Enumeration e = user == null ? null : user.vips.keys(); e != null && e.hasMoreElements();) {
         String level = (String) e.nextElement();
         ProtoWriter vip = ProtoWriter.newInstance();
         vip.writeString(2, level);
         vip.writeInt64(3, ((Long) user.vips.get(level)).longValue());
         reply.writeByteArray(3, vip.toByteArray());
      }
      client.send(4, 10, reply);
   }
}

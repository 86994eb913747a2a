/*
 * The VIP service (9) of the stand-in (client: AccountService, codec ProtoCodecC). LabeledCode = {1: code, 2: text}.
 * It sells nothing: a purchase is refused, with code 4 (the client offers "Buy JM") when the user's JM do not
 * cover the price, else because the stand-in takes no payments; VIP periods come only from a test's call
 * (BalanceService.setVip).
 *
 *  9  op 3  {}                        -> op 4  {1: LabeledCode, 2: repeated Item{1: index, 2: name, 3: JM per day},
 *                                               4: int the user's JM, 6: repeated int days}   the products
 *     op 5  {1: index (0 if absent), 2: int days}  -> op 6  {1: LabeledCode}   buy: 4 not enough JM, 2 refused
 *     op 1  {}                        -> op 2  {1: LabeledCode, 2: repeated Item{2: name, 4: int64 expiry in ms}}
 *           the VIP periods the user holds
 */
package server;

import java.io.IOException;
import java.util.Enumeration;

import unnamed.ProtoWriter;

final class VipService implements Service {
   static final String[] PRODUCTS = {"Vip", "GoldVip"};
   static final int[] JM_PER_DAY = {10, 25};
   static final int[] DAYS = {1, 7, 30};

   private final StubServer server;

   VipService(StubServer server) {
      this.server = server;
   }

   public void onRequest(ClientThread client, int op, byte[] message) throws IOException {
      User user = client.nick == null ? null : server.findUserByNick(client.nick);
      int jm = user == null ? 0 : user.jm;
      ProtoWriter reply = ProtoWriter.newInstance();
      switch (op) {
      case 3:
         reply.writeByteArray(1, ClientThread.status(1, null));
         for (int i = 0; i < PRODUCTS.length; i++) {
            ProtoWriter item = ProtoWriter.newInstance();
            item.writeUInt32(1, i);
            item.writeString(2, PRODUCTS[i]);
            item.writeInt32(3, JM_PER_DAY[i]);
            reply.writeByteArray(2, item.toByteArray());
         }
         reply.writeInt32(4, jm);
         for (int i = 0; i < DAYS.length; i++) {
            reply.writeInt32(6, DAYS[i]);
         }
         client.send(9, 4, reply);
         break;
      case 5: {
         int index = ClientThread.intField(message, 1, 0);
         int days = ClientThread.intField(message, 2, 0);
         if (index < 0 || index >= PRODUCTS.length || days <= 0) {
            reply.writeByteArray(1, ClientThread.status(2, "No such VIP period"));
         } else if (jm < days * JM_PER_DAY[index]) {
            reply.writeByteArray(1, ClientThread.status(4, PRODUCTS[index] + " for " + days + " days costs "
                  + days * JM_PER_DAY[index] + " JM; you have " + jm + " JM."));
         } else {
            reply.writeByteArray(1, ClientThread.status(2, "This server takes no payments: " + PRODUCTS[index]
                  + " is not given."));
         }
         client.log("VIP purchase refused: " + index + ", " + days + " days, " + jm + " JM");
         client.send(9, 6, reply);
         break;
      }
      case 1:
         reply.writeByteArray(1, ClientThread.status(1, null));
         for (Enumeration e = user == null ? null : user.vips.keys(); e != null && e.hasMoreElements();) {
            String level = (String) e.nextElement();
            ProtoWriter item = ProtoWriter.newInstance();
            item.writeString(2, level);
            item.writeInt64(4, ((Long) user.vips.get(level)).longValue());
            reply.writeByteArray(2, item.toByteArray());
         }
         client.send(9, 2, reply);
         break;
      }
   }
}

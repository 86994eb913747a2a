/*
 * The payment service (8) of the stand-in: the cash desk's payment systems, items and carriers, the purchase
 * (client: LobbyMessenger, codec LobbyCodec), and the JM transfer between users. ResultHeader = {1: code, 2: text}.
 * It takes no payments: a purchase by SMS is answered with the number and text of the SMS the phone sends, one
 * by invoice with code 6 (unpaid), and nothing is credited; a transfer only moves JM that a user holds.
 *
 *  8  op 3  {1: country, 2: level "jm"|"vip"|"goldvip"}  -> op 4  {1: ResultHeader, 2: repeated PaymentSystem{
 *           1: name, 2: display name, 3: type (2 SMS, 3 web page, 1 invoice), 4: pay data prompt, 5: 1 digits,
 *           6/7: min/max length, 8: bool SMS, 9: url}}   the payment systems
 *     op 5  {1: country, 2: level, 3: system, 4: carrier code?}  -> op 6  {1: ResultHeader, 2: repeated
 *           ContentItem{1: id, 2: title, 3: url}, 3: Carrier{1: code, 2: name} chosen, 4: bool offer the carriers}
 *           the items of a level: JM amounts, VIP periods
 *     op 1  {1: country}               -> op 2  {1: repeated Carrier}   the country's mobile carriers
 *     op 7  {1: country, 2: carrier?, 3: level, 4: system, 5: item id, 6: pay data?}  -> op 8  {1: ResultHeader,
 *           2: SMS number, 3: SMS text, 4: note}   buy: 1 send the SMS, 6 invoice issued and unpaid, 2 refused
 *     op 11 {1: int amount}            -> op 12 {1: ResultHeader, 2: int fee}   the fee of a JM transfer: 5 %,
 *           2 % with Vip, 1 % with GoldVip
 *     op 9  {1: nick, 2: int amount}   -> op 10 {1: ResultHeader}   transfer: 8 done (both users' balances are
 *           pushed, BalanceService), 2 refused (unknown nick, own nick, not enough JM for the amount and fee)
 */
package server;

import java.io.IOException;

import unnamed.ProtoWriter;

final class PaymentService implements Service {
   static final String SMS_NUMBER = "7733";
   static final int[] JM_AMOUNTS = {100, 500, 1000};

   private final StubServer server;

   PaymentService(StubServer server) {
      this.server = server;
   }

   public void onRequest(ClientThread client, int op, byte[] message) throws IOException {
      User user = client.nick == null ? null : server.findUserByNick(client.nick);
      String country = ClientThread.stringField(message, 1, "");
      ProtoWriter reply = ProtoWriter.newInstance();
      switch (op) {
      case 3: {
         reply.writeByteArray(1, ClientThread.status(1, null));
         ProtoWriter sms = ProtoWriter.newInstance();
         sms.writeString(1, "smscoin");
         sms.writeString(2, "SMS");
         sms.writeInt32(3, 2);
         sms.writeBool(8, true);
         reply.writeByteArray(2, sms.toByteArray());
         ProtoWriter qiwi = ProtoWriter.newInstance();
         qiwi.writeString(1, "qiwi");
         qiwi.writeString(2, "QIWI invoice");
         qiwi.writeInt32(3, 1);
         qiwi.writeString(4, "Phone number");
         qiwi.writeInt32(5, 1);
         qiwi.writeInt32(6, 7);
         qiwi.writeInt32(7, 12);
         reply.writeByteArray(2, qiwi.toByteArray());
         ProtoWriter web = ProtoWriter.newInstance();
         web.writeString(1, "webmoney");
         web.writeString(2, "WebMoney");
         web.writeInt32(3, 3);
         web.writeString(9, "http://localhost/jm/add?nick=" + client.nick);
         reply.writeByteArray(2, web.toByteArray());
         client.send(8, 4, reply);
         break;
      }
      case 5: {
         String level = ClientThread.stringField(message, 2, "jm");
         String system = ClientThread.stringField(message, 3, "");
         String[] carrier = findCarrier(country, ClientThread.stringField(message, 4, ""));
         reply.writeByteArray(1, ClientThread.status(1, null));
         for (int id = 1; id <= (level.equals("jm") ? JM_AMOUNTS.length : VipService.DAYS.length); id++) {
            ProtoWriter item = ProtoWriter.newInstance();
            item.writeInt32(1, id);
            item.writeString(2, title(level, id));
            item.writeString(3, "http://localhost/" + level + "/add?nick=" + client.nick + "&item=" + id);
            reply.writeByteArray(2, item.toByteArray());
         }
         if (carrier != null) {
            reply.writeByteArray(3, carrier(carrier[0], carrier[1]));
         }
         reply.writeBool(4, system.equals("smscoin"));
         client.send(8, 6, reply);
         break;
      }
      case 1: {
         String[] row = Carriers.find(country);
         for (int i = 3; row != null && i < row.length; i++) {
            reply.writeByteArray(1, carrier(row[0] + "-" + (i - 2), row[i]));
         }
         client.send(8, 2, reply);
         break;
      }
      case 7: {
         String[] carrier = findCarrier(country, ClientThread.stringField(message, 2, ""));
         String level = ClientThread.stringField(message, 3, "jm");
         String system = ClientThread.stringField(message, 4, "");
         int id = ClientThread.intField(message, 5, 0);
         String payData = ClientThread.stringField(message, 6, "");
         if (id < 1 || id > (level.equals("jm") ? JM_AMOUNTS.length : VipService.DAYS.length)) {
            reply.writeByteArray(1, ClientThread.status(2, "No such item"));
         } else if (system.equals("smscoin")) {
            reply.writeByteArray(1, ClientThread.status(1, null));
            reply.writeString(2, SMS_NUMBER);
            reply.writeString(3, level.toUpperCase() + " " + client.nick + " " + id
                  + (carrier == null ? "" : " " + carrier[0]));
            reply.writeString(4, title(level, id) + " arrive once the SMS is paid.");
         } else if (system.equals("qiwi")) {
            reply.writeByteArray(1, ClientThread.status(6, "An invoice for " + title(level, id) + " is issued to "
                  + payData + ". It is unpaid; nothing is credited before it is paid."));
         } else {
            reply.writeByteArray(1, ClientThread.status(2, "No such payment system"));
         }
         client.log("purchase of " + level + " item " + id + " through " + system + " " + payData);
         client.send(8, 8, reply);
         break;
      }
      case 11: {
         int amount = ClientThread.intField(message, 1, 0);
         if (amount <= 0) {
            reply.writeByteArray(1, ClientThread.status(2, "The amount must be above 0"));
         } else {
            reply.writeByteArray(1, ClientThread.status(1, null));
            reply.writeInt32(2, fee(user, amount));
         }
         client.send(8, 12, reply);
         break;
      }
      case 9:
         reply.writeByteArray(1, transfer(user, ClientThread.stringField(message, 1, ""),
               ClientThread.intField(message, 2, 0)));
         client.send(8, 10, reply);
         break;
      }
   }

   private byte[] transfer(User user, String nick, int amount) throws IOException {
      User receiver = server.findUserByNick(nick);
      synchronized (server) {
         if (user == null) {
            return ClientThread.status(2, "Only registered users hold JM");
         } else if (receiver == null) {
            return ClientThread.status(2, "There is no user " + nick);
         } else if (receiver == user) {
            return ClientThread.status(2, "JM are transferred to another user");
         } else if (amount <= 0) {
            return ClientThread.status(2, "The amount must be above 0");
         } else if (user.jm < amount + fee(user, amount)) {
            return ClientThread.status(2, "Not enough JM: " + amount + " JM and a fee of " + fee(user, amount)
                  + " JM; you have " + user.jm + " JM");
         }
         user.jm -= amount + fee(user, amount);
         receiver.jm += amount;
      }
      BalanceService.pushBalance(server, user);
      BalanceService.pushBalance(server, receiver);
      return ClientThread.status(8, amount + " JM transferred to " + receiver.nick);
   }

   /** 5 % of the amount; 2 % with a Vip period running, 1 % with GoldVip. */
   private static int fee(User user, int amount) {
      int percent = 5;
      for (int i = 0; user != null && i < VipService.PRODUCTS.length; i++) {
         Long expiry = (Long) user.vips.get(VipService.PRODUCTS[i]);
         if (expiry != null && expiry.longValue() > System.currentTimeMillis()) {
            percent = i == 0 ? 2 : 1;
         }
      }
      return amount * percent / 100;
   }

   private static String title(String level, int id) {
      return level.equals("jm") ? JM_AMOUNTS[id - 1] + " JM"
            : (level.equals("goldvip") ? "GoldVip" : "Vip") + " for " + VipService.DAYS[id - 1] + " days";
   }

   /** {code, name} of the carrier code in the country, null if there is none. */
   private static String[] findCarrier(String country, String code) {
      String[] row = Carriers.find(country);
      for (int i = 3; row != null && i < row.length; i++) {
         if (code.equals(row[0] + "-" + (i - 2))) {
            return new String[] {code, row[i]};
         }
      }
      return null;
   }

   private static byte[] carrier(String code, String name) {
      ProtoWriter carrier = ProtoWriter.newInstance();
      carrier.writeString(1, code);
      carrier.writeString(2, name);
      return carrier.toByteArray();
   }
}

/*
 * Service 12, ads (client AdsService, codec AdsRequestHandler): which banner system the client fetches its banners
 * from, how often, and whether the user may turn them off; and a full-screen ad dialog with buttons.
 *     op 1  {}                        -> op 2  {1: string banner system "plus1", 2: int32 fetch period (ms),
 *                                              3: bool ads required}
 *           then push op 6 {} (an ad dialog is ready), once per connection, to a user whose profile is saved (not to a
 *           new player still filling it in after his first login)
 *     op 3  {1: int32, 2: int32, 3: string locale?}
 *           -> op 4  {1: int32 type (1 = dialog, 0 = none), 2: title, 4: text, 5: repeated {1: label, 2: link}}
 *           the dialog the first time on a connection, type 0 afterwards (the client asks again when it closes)
 * Ads are not required: the display setting "Show advertising" decides. The banners themselves come over HTTP from
 * the rotator, whose stand-in is AdServer.
 */
package server;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import unnamed.ProtoWriter;

final class AdService implements Service {
   static final int FETCH_PERIOD = 30000;
   /** label, link of the dialog's buttons */
   static final String[][] DIALOG_BUTTONS = {{"Cash desk", "game://cashier"}, {"Buy VIP", "game://cashier/buyvip"}};
   /** ClientThread -> Boolean: the ad dialog has been pushed (FALSE) / sent (TRUE) on that connection */
   private final Map dialogs = new WeakHashMap();

   private final StubServer server;

   AdService(StubServer server) {
      this.server = server;
   }

   public void onRequest(ClientThread client, int op, byte[] message) throws IOException {
      ProtoWriter reply = ProtoWriter.newInstance();
      if (op == 1) {
         reply.writeString(1, "plus1");
         reply.writeInt32(2, FETCH_PERIOD);
         reply.writeBool(3, false);
         client.send(12, 2, reply);
         User user = client.nick == null ? null : server.findUserByNick(client.nick);
         if (user == null || user.profile == null) {
            return;
         }
         synchronized (dialogs) {
            if (dialogs.containsKey(client)) {
               return;
            }
            dialogs.put(client, Boolean.FALSE);
         }
         client.send(12, 6, ProtoWriter.newInstance());
      } else if (op == 3) {
         boolean first;
         synchronized (dialogs) {
            first = Boolean.FALSE.equals(dialogs.get(client));
            dialogs.put(client, Boolean.TRUE);
         }
         reply.writeInt32(1, first ? 1 : 0);
         if (first) {
            reply.writeString(2, "Thousand");
            reply.writeString(4, "Top up your JM at the cash desk, or play without ads and limits as a VIP.");
            for (int i = 0; i < DIALOG_BUTTONS.length; i++) {
               ProtoWriter button = ProtoWriter.newInstance();
               button.writeString(1, DIALOG_BUTTONS[i][0]);
               button.writeString(2, DIALOG_BUTTONS[i][1]);
               reply.writeByteArray(5, button.toByteArray());
            }
         }
         client.send(12, 4, reply);
      }
   }
}
